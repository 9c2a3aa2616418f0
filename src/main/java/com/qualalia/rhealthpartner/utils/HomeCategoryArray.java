/*
 * Builds the home-screen buttons from a fixed label array, one HomeButton per label, and returns
 * them in a list field reused across calls.
 */
package com.qualalia.rhealthpartner.utils;

import com.qualalia.rhealthpartner.model.response.HomeButton;

import java.util.ArrayList;
import java.util.List;

public class HomeCategoryArray {
    private String mStrArrayCategories[] = {"Profile"};
    List<HomeButton> allItems = new ArrayList<>();

     public ArrayList<HomeButton> populateHomeCaregories(){

         // Clearing first stops repeated calls from piling up duplicate buttons.
         allItems.clear();

         for (int i = 0; i<mStrArrayCategories.length;i++){

             HomeButton homeCategory = new HomeButton( mStrArrayCategories[i],"1","0");
             allItems.add(homeCategory);

         }

         return (ArrayList<HomeButton>) allItems;
     }


}

/*
 * Lets a fragment ask its host to run an action selected by an int type with Bundle arguments, and
 * to set the action bar's title, home button and visibility.
 */
package com.qualalia.rhealthpartner.interfaces;

import android.os.Bundle;

public interface FragmentInterface {
    void action(int type, Bundle bundle);

    void setActionBarTitle(String title);

    void showHomeButton(boolean showHome);

    void showActionBar(boolean showActionBar);
}

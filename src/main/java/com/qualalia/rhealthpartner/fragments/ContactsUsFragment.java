/*
 * Shows the contact screen from fragment_contacts_us and asks the host, through FragmentInterface,
 * to show the action bar with a home button and the title Contact Us. Two optional string
 * arguments are copied into fields in onCreate.
 */
package com.qualalia.rhealthpartner.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ContactsUsFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ContactsUsFragment extends Fragment {
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    /**
     * newInstance stores the values under the ARG_PARAM keys and onCreate reads them back with the
     * same keys; without arguments both fields stay null.
     */
    private String mParam1;
    private String mParam2;
    public static final String TAG = ContactsUsFragment.class.getSimpleName();
    private FragmentInterface mFragmentInterface;

    public ContactsUsFragment() {
        // Required empty public constructor
    }

    public static ContactsUsFragment newInstance(String param1, String param2) {
        ContactsUsFragment fragment = new ContactsUsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
        // onAttach has already run, so the host reference is set unless the fragment has been
        // detached; the action bar is configured only here, once per creation.
        if (mFragmentInterface != null) {
            mFragmentInterface.showActionBar(true);
            mFragmentInterface.showHomeButton(true);
            mFragmentInterface.setActionBarTitle("Contact Us");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contacts_us, container, false);
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast is unchecked, so a host that does not implement FragmentInterface throws
        // ClassCastException here.
        mFragmentInterface = (FragmentInterface) context;
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mFragmentInterface = null;

    }
}

package com.qualalia.rhealthpartner.dialogfragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.qualalia.rhealthpartner.R;
import com.qualalia.rhealthpartner.interfaces.FragmentInterface;
import com.qualalia.rhealthpartner.utils.Constants;
import com.qualalia.rhealthpartner.utils.SharedPreferenceUtils;

/**
 * Asks the user of a phone whose maker stops background apps to allow this app to auto-start, so
 * calls and messages still arrive. "Open settings" asks the host (action 22) to open the maker's
 * auto-start screen; the "don't show again" box is kept in the preference "is_dont_show_checked",
 * which the host checks before showing this alert.
 */
public class DialogSecurityAlertFragment extends DialogFragment implements View.OnClickListener {
    public static final String TAG = DialogSecurityAlertFragment.class.getSimpleName();

    private FragmentInterface mFragmentInterface;
    private CheckBox mCheckBoxDontShow;
    private Button mButtonSettings, mButtonLater;

    public static DialogSecurityAlertFragment newInstance(FragmentInterface fragmentInterface) {
        DialogSecurityAlertFragment dialogSecurityAlertFragment = new DialogSecurityAlertFragment();
        dialogSecurityAlertFragment.mFragmentInterface = fragmentInterface;
        return dialogSecurityAlertFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_fragment_security_alert, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mCheckBoxDontShow = view.findViewById(R.id.checkBoxDontShowAgain);
        mButtonSettings = view.findViewById(R.id.btnSecurityAlertSettings);
        mButtonLater = view.findViewById(R.id.btnSecurityAlertLater);

        mCheckBoxDontShow.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SharedPreferenceUtils.setBoolean(getActivity(), "is_dont_show_checked", isChecked);
            }
        });
        mButtonSettings.setOnClickListener(this);
        mButtonLater.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnSecurityAlertSettings:
                dismiss();
                mFragmentInterface.action(Constants.FragmentInterfaceConstants.ACTION_AUTO_START, null);
                break;
            case R.id.btnSecurityAlertLater:
                dismiss();
                break;
        }
    }
}

/*
 * Hosts the registration form fragment and returns its result to the screen that started it. The
 * fragment reports back through OnFormFragmentListener. On success the phone number and form data
 * go back as RESULT_OK extras before the screen closes. Public methods show and hide a shared
 * progress view.
 */
package com.evvolin.kiosoft2;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.evvolin.kiosoft2.fragment.RegistrationFormFragment;

import java.util.HashMap;

/**
 * The registration screen: its form step is RegistrationFormFragment.
 */
public class RegistrationV2Activity extends BaseActivity implements RegistrationFormFragment.OnFormFragmentListener {
    /**
     * Extra keys that the caller reads from the result Intent.
     */
    public static final String EXTRA_PHONE = "phone";
    public static final String EXTRA_REGISTER_DATA = "register_data";
    private View progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_registration);
        progressBar = findViewById(R.id.reg_progress);
        // Runs only on a fresh start; after recreation the fragment manager restores the existing
        // form, so adding it again would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.reg_container, RegistrationFormFragment.newInstance("", ""))
                    .commit();
        }
    }

    public void progressBarOn() {
        progressBar.setVisibility(View.VISIBLE);
    }

    public void progressBarOff() {
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Ends the form step, handing the phone and the form's data back to the screen that opened it.
     */
    @Override
    public void onFormPageSubmitSuccess(String phoneNumber, HashMap<String, String> registerData) {
        Intent data = new Intent();
        data.putExtra(EXTRA_PHONE, phoneNumber);
        // HashMap is Serializable, so the map travels as a serializable extra.
        data.putExtra(EXTRA_REGISTER_DATA, registerData);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * A failed submit leaves the screen open and sets no result.
     */
    @Override
    public void onFormPageSubmitFailed() {
    }
}

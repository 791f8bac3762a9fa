/*
 * Collects the sign-up form, checks it on the device, and sends it to a server validation call. A
 * successful call is reported to the hosting activity. When the portal version number is above
 * 2379, the phone is typed into mPhone next to a country spinner filled from country.json.
 * Otherwise the phone is typed into mPhoneFormat and the country code is fixed at 1. The submit
 * listener copies the fields into members and runs ordered checks, where the first failure shows a
 * dialog and stops; toValidate then builds mData and calls the server with validateCallback, which
 * hands "countryCode-phone" and mData to OnFormFragmentListener. Two clickable spans in the terms
 * note open a WebView dialog that shows either a bundled asset page or a server page.
 */
package com.evvolin.kiosoft2.fragment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.evvolin.kiosoft2.R;
import com.evvolin.kiosoft2.RegistrationV2Activity;
import com.evvolin.kiosoft2.RoomStatus.Constant;
import com.evvolin.kiosoft2.config.AppConfig;
import com.evvolin.kiosoft2.dialog.AlertDialog;
import com.evvolin.kiosoft2.models.ValidateUserResponse;
import com.evvolin.kiosoft2.models.country_info_model;
import com.evvolin.kiosoft2.modules.WbApiModule;
import com.evvolin.kiosoft2.utils.AppDict;
import com.evvolin.kiosoft2.utils.CenterDialog;
import com.evvolin.kiosoft2.utils.CommonDialog;
import com.evvolin.kiosoft2.utils.StrUtils;
import com.evvolin.kiosoft2.utils.Utils;
import com.evvolin.kiosoft2.utils.Validation;
import com.evvolin.kiosoft2.utils.customview.FormatXEditText;
import com.evvolin.kiosoft2.utils.customview.PhoneEditextView;
import com.evvolin.kiosoft2.widget.WebViewWithProgress;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Must be hosted by a RegistrationV2Activity that also implements OnFormFragmentListener, because
 * onAttach casts the context to both types.
 */
public class RegistrationFormFragment extends Fragment {
    @BindView(R.id.reg_email) EditText mEmail;
    @BindView(R.id.reg_pwrd) EditText mPassword;
    @BindView(R.id.reg_pwrd_confirm) EditText mPasswordConf;
    /**
     * onCreateView shows exactly one of these two phone rows, chosen by the same portal-version
     * test that the submit listener uses to decide which phone field to read.
     */
    @BindView(R.id.ll_new_phone) LinearLayout ll_new_phone;
    @BindView(R.id.rl_phone) LinearLayout line_phone;
    /**
     * Used only in the newer portal mode; PhoneEditLis formats it while typing and getPhoneNum
     * strips it back to digits.
     */
    @BindView(R.id.reg_phone) PhoneEditextView mPhone;
    @BindView(R.id.reg_phone2) FormatXEditText mPhoneFormat;
    @BindView(R.id.reg_firstname) EditText mFirstName;
    @BindView(R.id.reg_lastname) EditText mLastName;
    @BindView(R.id.tv_submit) TextView tv_submit;
    @BindView(R.id.cb_note2) CheckBox cb_note2;
    @BindView(R.id.sp_area) Spinner spArea;
    @BindView(R.id.tv_note2) TextView tv_note2;
    @BindView(R.id.text_countryCode) TextView text_countryCode;

    /**
     * Copied from the form on each submit click and later read by toValidate and validateCallback;
     * regSendPhone is also rewritten on every edit of mPhone by PhoneEditLis.
     */
    String  email,
            password,
            pwrdConfirm,
            fistName,
            lastName,
            regSendPhone,
            country_name;
    /**
     * Holds 0 until the spinner reports a selection or a submit runs; PhoneEditLis reads it on
     * every keystroke to decide whether to apply "(xxx) xxx-xxxx" formatting.
     */
    int countryCode;

    /**
     * A new map is built on each toValidate call, and that same map is passed to the listener on a
     * 200 response.
     */
    HashMap<String, String> mData;
    /**
     * Validates in a fixed order, so only the first failing rule is reported to the user. A
     * request is sent only when every rule passes.
     */
    private View.OnClickListener saveBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Hides the keyboard first so that any error dialog shown below is not covered by it.
            InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (mContext.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(mContext.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
            email     = mEmail.getText().toString();
            password  = mPassword.getText().toString();
            pwrdConfirm = mPasswordConf.getText().toString();
            fistName = mFirstName.getText().toString();
            lastName = mLastName.getText().toString();
            // Must match the test in onCreateView; otherwise the phone would be read from the
            // hidden field.
            if(Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)>2379){
                // The spinner position indexes phone_area_code directly because the adapter list
                // was built from it in the same order; parseInt throws if a code in country.json
                // is not numeric.
                countryCode = Integer.parseInt(phone_area_code.get(spArea.getSelectedItemPosition()).getCode());
                country_name = phone_area_code.get(spArea.getSelectedItemPosition()).getShort_code();
                // getPhoneNum removes the display formatting, so "(555) 123-4567" is sent as
                // "5551234567".
                regSendPhone = mPhone.getText().toString().isEmpty() ? "" : getPhoneNum(mPhone);
                if(countryCode == 63){
                    regSendPhone = StrUtils.getPhoneNumPH(regSendPhone);
                }
                Log.e(TAG, "countryCode: "+countryCode );
            }
            else{
                countryCode = 1;
                // In the older mode no country is chosen, so country_name keeps whatever value it
                // already had.
                regSendPhone = mPhoneFormat.getInputContent().isEmpty() ? "" : mPhoneFormat.getInputContent();
            }
            Log.i(TAG, "onSubmitSuccess: "+countryCode);
            if (!Validation.isValidEmail(email)) {
                CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.email_not_valid));
            } else if (!password.equals(pwrdConfirm)) {
                CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.password_not_match));
            } else if(password.length()<6||password.length()>16||pwrdConfirm.length()<6||pwrdConfirm.length()>16){
                CommonDialog.openSingleDialog(mContext,getString(R.string.password_between_6_16), getString(R.string.re_enter_password));
            } else if(countryCode==1 || countryCode==63){
                if(regSendPhone.length()<10 && regSendPhone.length()>0){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.number_10_digits));
                }else if (!cb_note2.isChecked()) {
                    CommonDialog.openSingleDialog(mContext, "", getString(R.string.agree_terms));
                } else if(TextUtils.isEmpty(regSendPhone)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_mobile_number));
                }else if((AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) &&
                        TextUtils.isEmpty(fistName)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_first_name));
                }
                else if((AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) &&
                        TextUtils.isEmpty(lastName)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_last_name));
                }
                else{
                    // The progress bar is turned off again in both onResponse and onFailure of
                    // validateCallback.
                    if (mContext!=null) mContext.progressBarOn();
                    toValidate();
                }
            }else {
                // Other country codes skip the length rule, so any non-empty phone reaches the
                // server once the checkbox is ticked.
                if (!cb_note2.isChecked()) {
                    CommonDialog.openSingleDialog(mContext, "", getString(R.string.agree_terms));
                } else if(TextUtils.isEmpty(regSendPhone)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_mobile_number));
                }else if((AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) &&
                        TextUtils.isEmpty(fistName)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_first_name));
                }
                else if((AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()) &&
                        TextUtils.isEmpty(lastName)){
                    CommonDialog.openSingleDialog(mContext, getString(R.string.regist_unsuccess), getString(R.string.enter_last_name));
                }
                else{
                    if (mContext!=null) mContext.progressBarOn();
                    toValidate();
                }
            }
        }
    };

    /**
     * Tracks the web dialog most recently passed to switchwebDialogFragment, so that the next call
     * can hide it.
     */
    WebDialogFragment dialogFragment;
    WebDialogFragment termFragment;
    WebDialogFragment privacyFragment;

    /**
     * Both this field and mContext point to the same host object; they are set in onAttach and
     * cleared in onDetach.
     */
    private OnFormFragmentListener mListener;
    private RegistrationV2Activity mContext;
    private CenterDialog privacyDialog;
    private static final String TAG = "robin";
    TextView tvHerculesSelectCountryDefault;
    private Boolean ifFirst   = true;
    private String mParam1;
    private String mParam2;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Filled from country.json only in the newer portal mode and stays null otherwise; the submit
     * listener reads it only under the same version test.
     */
    List<country_info_model> phone_area_code;

    /**
     * Puts the two strings into the arguments Bundle so that onCreate can read them back after the
     * fragment is recreated.
     */
    public static RegistrationFormFragment newInstance(String param1, String param2) {
        RegistrationFormFragment fragment = new RegistrationFormFragment();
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
            mParam1    = getArguments().getString(ARG_PARAM1);
            mParam2    = getArguments().getString(ARG_PARAM2);
        }
        // An empty value tells onViewStateRestored there is nothing to restore until onPause has
        // saved a phone number.
        phoneNumberBeforeSubmit = "";
        Log.e(TAG, "Form onCreate");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_registration_form, container, false);
        ButterKnife.bind(this, view);
        tv_submit.setOnClickListener(saveBtnListener);
        // These flavors show the optional name fields, which the submit rules and toValidate then
        // treat as required.
        if(AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()){
            mFirstName.setVisibility(View.VISIBLE);
            mLastName.setVisibility(View.VISIBLE);
        }
        // The span bounds are fixed character offsets into reg_send_note2 for each language, so
        // editing that string's translation requires moving them, and setSpan throws if an end
        // lies past the text length.
        SpannableString spannableString = new SpannableString(getResources().getString(R.string.reg_send_note2));
        Log.e("setting_note2:",AppConfig.CURRENT_LANGUAGE+", "+getResources().getString(R.string.reg_send_note2));
        // French and Spanish get their own offsets only on API level N or higher. Below that, or
        // for any other language, the final branch uses the same offsets as English.
        if(AppConfig.CURRENT_LANGUAGE.equals("fr")&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spannableString.setSpan(new TermsClickable(termsClickListener), 39, 63, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyClickable(privacyClickListener), 70, 98, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if(AppConfig.CURRENT_LANGUAGE.equals("en")){
            spannableString.setSpan(new TermsClickable(termsClickListener), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyClickable(privacyClickListener), 60, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else if (AppConfig.CURRENT_LANGUAGE.equals("es")&&Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            spannableString.setSpan(new TermsClickable(termsClickListener), 35, 58, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyClickable(privacyClickListener), 64, 86, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }else{
            spannableString.setSpan(new TermsClickable(termsClickListener), 35, 55, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new PrivacyClickable(privacyClickListener), 60, 74, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        tv_note2.setText(spannableString);
        tv_note2.setMovementMethod(LinkMovementMethod.getInstance()); // 开始响应点击事件
        // The 14-character limit counts formatting characters and exactly fits "(xxx) xxx-xxxx".
        // The second filter returns "" to drop an input and null to accept it unchanged.
        mPhone.setFilters(new InputFilter[]{new InputFilter.LengthFilter(14), new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                // Only single-character inserts can be dropped, so pasted or multi-character text
                // such as the setText calls in PhoneEditLis always passes this filter.
                if (needIgnore(source.toString())) {
                    return "";
                } else {
                    return null;
                }
            }
        }});

        mPhone.addTextChangedListener(new PhoneEditLis());

        // The default-label view exists only for this flavor; it stays null elsewhere, which the
        // later null check depends on.
        if (AppDict.isHercules() && getActivity() != null)
            tvHerculesSelectCountryDefault = view.findViewById(R.id.tv_default_show);

        if(Utils.getNumberFromString(AppConfig.LAUNDRY_PORTAL_VERSION)>2379) {
            // Gson turns the bundled country.json into the model list; the names are copied in the
            // same order so spinner positions match list indices.
            String tempAreaStr = Utils.getJson("country.json");
            Type collectionType = new TypeToken<List<country_info_model>>() {}.getType();
            phone_area_code = new Gson().fromJson(tempAreaStr, collectionType);
            List<String> list = new ArrayList<>();
            for (int i = 0; i < phone_area_code.size(); i++) {
                list.add(phone_area_code.get(i).getName());
            }

            //适配器
            ArrayAdapter arr_adapter = new ArrayAdapter<>(mContext, android.R.layout.simple_spinner_item, list);
            //设置样式
            arr_adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            //加载适配器
            spArea.setAdapter(arr_adapter);

            // Each selection updates countryCode, country_name and the "+code" prefix, and clears
            // the phone because its formatting depends on the code.
            spArea.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    // The first callback comes from the initial selection and only clears
                    // firstInCome; later picks replace the default label with the real spinner.
                    if (AppDict.isHercules() && !firstInCome) {
                        tvHerculesSelectCountryDefault.setVisibility(View.GONE);
                        spArea.setVisibility(View.VISIBLE);
                    }
                    firstInCome = false;
                    countryCode = Integer.parseInt(phone_area_code.get(position).getCode());
                    country_name = phone_area_code.get(position).getShort_code();
                    text_countryCode.setText("+"+countryCode);
                    mPhone.setText("");
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {

                }
            });
            // These are fixed positions in the country.json order, so reordering that file changes
            // the preselected country. If more than one flavor check held, the last setSelection
            // would win.
            if (AppDict.isPILIP()) {
                spArea.setSelection(160);
            }
            if (AppDict.isLavax()||AppDict.isMultihousing()) {
                spArea.setSelection(131);
            }
            if(AppDict.isLavanti())
                spArea.setSelection(44);
            if(AppDict.isProntopayChile())
                spArea.setSelection(41);
            if(AppDict.isProntopayPeru())
                spArea.setSelection(159);
            if(AppDict.isProntopayColombia())
                spArea.setSelection(44);
            ll_new_phone.setVisibility(View.VISIBLE);
            line_phone.setVisibility(View.GONE);
        }
        else{
            ll_new_phone.setVisibility(View.GONE);
            line_phone.setVisibility(View.VISIBLE);
        }

        // The spinner stays in the layout but is invisible. Tapping the label over it opens its
        // dropdown through performClick, until a later selection swaps the two views.
        if (AppDict.isHercules() && getActivity() != null && tvHerculesSelectCountryDefault != null) {
            spArea.setVisibility(View.INVISIBLE);
            tvHerculesSelectCountryDefault.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click is skipped when the activity is gone or finishing, so performClick
                    // is never run for a closing screen.
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                spArea.performClick();
                            }
                        });
                    }

                }
            });
            Log.e(TAG, "2-setVisibility(Visible)");
            tvHerculesSelectCountryDefault.setVisibility(View.VISIBLE);
        }
        return view;
    }
    /**
     * Starts true so the first onItemSelected call can be recognized as the automatic initial
     * selection.
     */
    boolean firstInCome = true;

    /**
     * Returns true only for a single non-digit character: "a" and "-" give true, while "5", "12",
     * "" and null give false.
     */
    private boolean needIgnore(String text) {
        return text != null
                && text.length() == 1
                && !"0".equals(text)
                && !"1".equals(text)
                && !"2".equals(text)
                && !"3".equals(text)
                && !"4".equals(text)
                && !"5".equals(text)
                && !"6".equals(text)
                && !"7".equals(text)
                && !"8".equals(text)
                && !"9".equals(text);
    }

    /**
     * The phone string has the form "countryCode-digits", for example "1-5551234567", built in
     * validateCallback.
     */
    public void onSubmitSuccess(String phoneNumber) {
        if (mListener != null)
            mListener.onFormPageSubmitSuccess(phoneNumber, mData);
    }

    public void onSubmitFailed() {
        if (mListener != null)
            mListener.onFormPageSubmitFailed();
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Any host that does not implement the listener fails at once with a RuntimeException
        // instead of failing later when a callback fires.
        if (context instanceof OnFormFragmentListener) {
            mContext = (RegistrationV2Activity) context;
            mListener = (OnFormFragmentListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnFormFragmentListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        // Both references are cleared here. Callbacks arriving after detach skip the progress bar
        // and dialogs through the mContext null checks, and onSubmitSuccess and onSubmitFailed
        // become no-ops.
        mListener = null;
        mContext = null;
    }
    public interface OnFormFragmentListener {
        void onFormPageSubmitSuccess(String phoneNumber, HashMap<String, String> registerData);
        void onFormPageSubmitFailed();
    }
    /**
     * Reads the members set by the last submit click, so it must run only after the submit
     * listener has filled them.
     */
    private void toValidate() {
        mData = new HashMap<>();
        mData.put("email", email);
        mData.put("password", password);
        mData.put("confirm_password", pwrdConfirm);
        mData.put("sitecode", AppConfig.SITE_CODE);
        mData.put("location_code", AppConfig.LOCATION_CODE);
        mData.put("phone", regSendPhone);
        mData.put("country_code", countryCode+"");
        mData.put("country", country_name);
        // Name keys are added only for the flavors that collect names; the other flavors send no
        // first_name or last_name.
        if(AppDict.isProntopayChile() || AppDict.isLavanti() || AppDict.isProntopayPeru() || AppDict.isProntopayColombia()){
            mData.put("first_name", fistName);
            mData.put("last_name", lastName);
        }

        // Maps the app language to the server's numeric language value; any language other than
        // en, fr or es leaves the "language" key out.
        switch (AppConfig.CURRENT_LANGUAGE) {
            case "en":
                mData.put("language", "1");
                break;
            case "fr":
                mData.put("language", "2");
                break;
            case "es":
                mData.put("language", "5");
                break;
        }
        WbApiModule.validateUser(validateCallback, mData);
    }
    /**
     * Runs after the fragment may already be detached, so each use of mContext is null-checked.
     * onSubmitSuccess does nothing once mListener has been cleared.
     */
    Callback<ValidateUserResponse> validateCallback = new Callback<ValidateUserResponse>() {
        @Override
        public void onResponse(Call<ValidateUserResponse> call, Response<ValidateUserResponse> response) {
            if (mContext!=null) mContext.progressBarOff();

            // Only HTTP 200 counts as success. Other codes show the server's error text when there
            // is any and otherwise end silently, with the progress bar already off.
            int statusCode = response.code();
            String errorMsg = Utils.getErrorFromResponse(response);
            if (statusCode == 200) {
                onSubmitSuccess(countryCode+"-"+regSendPhone);
            } else {
                if (!TextUtils.isEmpty(errorMsg) && mContext!=null) {
                    CommonDialog.openSingleDialog(mContext, "", errorMsg);
                }
            }
        }

        @Override
        public void onFailure(Call<ValidateUserResponse> call, Throwable t) {
            // Covers requests that never got a response, such as network failures, and shows a
            // generic try-again dialog.
            if (mContext!=null) mContext.progressBarOff();
            if (mContext!=null) CommonDialog.openSingleDialog(mContext, getString(R.string.err_title_server_new), getString(R.string.err_msg_try_again_new));
            t.printStackTrace();
        }
    };


    /**
     * Covers three cases: no web dialog shown yet, so it is just added; a new fragment, so the old
     * one is hidden and the new one added; an added fragment, so the old one is hidden and this
     * one shown. State loss is allowed so the commit does not throw after onSaveInstanceState.
     */
    private void switchwebDialogFragment(WebDialogFragment fragment) {
        FragmentTransaction transaction = mContext.getSupportFragmentManager().beginTransaction();
        if (dialogFragment == null) {
            transaction.add(fragment, "").commitAllowingStateLoss();
        } else if (!fragment.isAdded()) {
            transaction.hide(dialogFragment).add(fragment, "").commitAllowingStateLoss();
        } else {
            transaction.hide(dialogFragment).show(fragment).commitAllowingStateLoss();
        }
        dialogFragment = fragment;
    }

    private String phoneNumberBeforeSubmit;
    @Override
    public void onPause() {
        super.onPause();
        Log.e(TAG, "Form onPause");
        // Saves the older-mode phone field so that onViewStateRestored can put it back when the
        // view is rebuilt.
        phoneNumberBeforeSubmit = mPhoneFormat.getInputContent();
    }
    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        Log.e(TAG, "Form onViewStateRestored");
        if (!"".equals(phoneNumberBeforeSubmit))
            mPhoneFormat.updateContent(phoneNumberBeforeSubmit);
    }
    /**
     * Opens a non-cancelable full-width dialog with only an OK button; when there is no network,
     * only an error dialog is shown.
     */
    private View.OnClickListener termsClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNetworkAvailable()) {
                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setContentView(R.layout.dialog_alert_pp_tc)
                        .fullWidth()
                        .create();
                LinearLayout agreeBtn = dialog.getView(R.id.ll_accept_btn);
                agreeBtn.setBackgroundColor(getResources().getColor(R.color.color_button_back));
                TextView tv_disagree_btn = dialog.getView(R.id.tv_disagree);
                tv_disagree_btn.setVisibility(View.GONE);
                TextView tv_agree_btn = dialog.getView(R.id.tv_agree);
                tv_agree_btn.setText(getResources().getString(R.string.dialog_ok));
                tv_agree_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Each assignment replaces the value only when its language matches, so en gives
                // "english", fr "french", es "spanish", and any other language "".
                String language = AppConfig.CURRENT_LANGUAGE.equals("en")? "english":"";
                language = AppConfig.CURRENT_LANGUAGE.equals("fr")? "french":language;
                language = AppConfig.CURRENT_LANGUAGE.equals("es")? "spanish":language;
                Log.e("tag", "Url"+ AppConfig.WASHBOARD_URL+ Constant.TC_URL);
                final WebViewWithProgress dialogwebView = dialog.getView(R.id.mv);
                // Bundled asset pages are used unless the AppDict check at the start holds or
                // Utils.getSuitableversion accepts the portal version against pp_tc_WBVersion; in
                // either of those cases the server URL with the language suffix is loaded.
                if(!AppDict.isCoinamatic() &&
                        !Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)){
                    // Any language other than those handled here loads no page, so the dialog
                    // opens with an empty WebView.
                    if(AppDict.isCpmobile()){
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            dialogwebView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            dialogwebView.loadUrl("file:///android_asset/cleanpay_terms_and_conditions_french.html");
                        }
                    }else {
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            dialogwebView.loadUrl("file:///android_asset/other_terms_and_conditions_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            dialogwebView.loadUrl("file:///android_asset/other_terms_and_conditions_french.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("es")) {
                            dialogwebView.loadUrl("file:///android_asset/other_terms_and_conditions_spanish.html");
                        }
                        final String app_name = getResources().getString(R.string.app_name);
                        // After the asset page finishes loading, the page's callJS function is
                        // called with the app's display name.
                        dialogwebView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                dialogwebView.loadUrl("javascript:callJS('" + app_name + "')");
                            }
                        });
                    }
                }else{
                    dialogwebView.loadUrl(AppConfig.WASHBOARD_URL+ Constant.TC_URL+language);
                }
                dialog.show();
            }else{
                CommonDialog.openSingleDialog(getActivity(),getActivity().getResources().getString(R.string.err_refill_title),getActivity().getResources().getString(R.string.err_refill_msg));
            }
        }
    };

    /**
     * Works the same as the terms listener but loads the privacy-policy assets and PP_URL. The
     * bundled non-branded pages here exist only in English and French.
     */
    private View.OnClickListener privacyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isNetworkAvailable()) {

                final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                        .setCancelable(false)
                        .setContentView(R.layout.dialog_alert_pp_tc)
                        .fullWidth()
                        .create();
                LinearLayout agreeBtn = dialog.getView(R.id.ll_accept_btn);
                agreeBtn.setBackgroundColor(getResources().getColor(R.color.color_button_back));
                TextView tv_disagree_btn = dialog.getView(R.id.tv_disagree);
                tv_disagree_btn.setVisibility(View.GONE);
                TextView tv_agree_btn = dialog.getView(R.id.tv_agree);
                tv_agree_btn.setText(getResources().getString(R.string.dialog_ok));
                tv_agree_btn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                String language = AppConfig.CURRENT_LANGUAGE.equals("en")? "english":"";
                language = AppConfig.CURRENT_LANGUAGE.equals("fr")? "french":language;
                language = AppConfig.CURRENT_LANGUAGE.equals("es")? "spanish":language;
                Log.e("tag", "baseURL"+ AppConfig.WASHBOARD_URL+ Constant.PP_URL+language);
                final WebViewWithProgress dialogView = dialog.getView(R.id.mv);
                if(!AppDict.isCoinamatic() &&
                        !Utils.getSuitableversion(Constant.pp_tc_WBVersion, AppConfig.LAUNDRY_PORTAL_VERSION)){
                    if(AppDict.isCpmobile()){
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            dialogView.loadUrl("file:///android_asset/cleanpay_privacy_policy_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            dialogView.loadUrl("file:///android_asset/cleanpay_privacy_policy_french.html");
                        }
                    }else {
                        if (AppConfig.CURRENT_LANGUAGE.equals("en")) {
                            dialogView.loadUrl("file:///android_asset/other_privacy_policy_english.html");
                        } else if (AppConfig.CURRENT_LANGUAGE.equals("fr")) {
                            dialogView.loadUrl("file:///android_asset/other_privacy_policy_french.html");
                        }
                        final String app_name = getResources().getString(R.string.app_name);
                        dialogView.setWebViewClient(new WebViewClient() {
                            @Override
                            public void onPageFinished(WebView view, String url) {
                                super.onPageFinished(view, url);
                                dialogView.loadUrl("javascript:callJS('" + app_name + "')");
                            }
                        });
                    }
                }else{
                    dialogView.loadUrl(AppConfig.WASHBOARD_URL+ Constant.PP_URL+language);
                }
                dialog.show();
            }else{
                CommonDialog.openSingleDialog(getActivity(),getActivity().getResources().getString(R.string.err_refill_title),getActivity().getResources().getString(R.string.err_refill_msg));
            }
        }
    };

    /**
     * Passes the span's click to the listener it was given and draws the linked text in the shared
     * click color.
     */
    class PrivacyClickable extends ClickableSpan {
        private  final View.OnClickListener mListener;

        public PrivacyClickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget); // 响应点击事件
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_textline_click)); // 设置字体的样式
            ds.setUnderlineText(true); // 设置是否有下划线
        }
    }

    /**
     * Built the same way as PrivacyClickable; the two are kept as separate classes only to pair
     * each span with its own listener.
     */
    class TermsClickable extends ClickableSpan {
        private  final View.OnClickListener mListener;

        public TermsClickable(View.OnClickListener listener) {
            mListener = listener;
        }

        @Override
        public void onClick(View widget) {
            mListener.onClick(widget); // 响应点击事件
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(getResources().getColor(R.color.color_textline_click)); // 设置字体的样式
            ds.setUnderlineText(true); // 设置是否有下划线
        }
    }

    /**
     * Formats mPhone live for country code 1 and keeps regSendPhone set to the bare digits after
     * every change, whatever the country code.
     */
    class PhoneEditLis implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // US-style "(xxx) xxx-xxxx" formatting while typing or deleting
            if (countryCode == 1) {
                // Each setText below calls this method again with a multi-character count, so that
                // nested call skips both branches and only refreshes regSendPhone.
                int length = s.toString().length();
                String newStr = "";
                // A deletion: "(555) " with the space removed leaves "(555)", which becomes "555";
                // "(555) 123-4" with the last digit removed leaves "(555) 123-", which becomes
                // "(555) 123".
                if (count == 0) {
                    if (length == 5) {
                        mPhone.setText(s.subSequence(1, 4));
                    }
                    if (length == 10) {
                        mPhone.setText(s.subSequence(0, 9));
                    }
                }
                // One typed character: a fourth digit turns "5551" into "(555) 1", and a tenth
                // character turns "(555) 1234" into "(555) 123-4".
                if (count == 1) {
                    if (length == 4) {
                        CharSequence subSequence = s.subSequence(0, 3);
                        CharSequence subSequence2 = s.subSequence(3, length);
                        newStr = "(" + subSequence + ") " + subSequence2;
                        mPhone.setText(newStr);
                    }
                    if (length == 10) {
                        CharSequence subSequence = s.subSequence(0, 9);
                        CharSequence subSequence2 = s.subSequence(9, length);
                        newStr = subSequence + "-" + subSequence2;
                        mPhone.setText(newStr);
                    }
                }
            }
            // Stored on every change so the member reflects the latest text even before a submit
            // click reads it again.
            regSendPhone = getPhoneNum(mPhone);
        }

        @Override
        public void afterTextChanged(Editable s) {
        }

    }

    /**
     * Trims the text and removes dashes, parentheses and spaces; an empty or all-space field gives
     * "".
     */
    public String getPhoneNum(EditText editText) {
        String s = editText.getText().toString().trim();
        if (!TextUtils.isEmpty(s)) {
            return s.replace("-", "").replace("(", "").replace(")", "").replace(" ", "");
        }
        return "";
    }

    /**
     * Reports whether the system has an active network that is connected; the terms and privacy
     * listeners use it before loading any page.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager manager = (ConnectivityManager) getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}

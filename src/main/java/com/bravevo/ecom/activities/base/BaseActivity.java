/*
 * Gives every screen a fixed onCreate order and a set of helpers that share its state. That state
 * is one CompositeDisposable for Rx subscriptions, one Handler for delayed work and one reused
 * ProgressDialog as the loading HUD, all released in onDestroy. Subclasses override getLayoutID
 * and the empty hooks. The helpers cover toasts, a RestResult's errors, warnings and messages,
 * navigation, phone confirmation, ad popups and magic links, toolbar titles, and a connectivity
 * check at creation. Network calls go through mBravevoWS and RxUtils.androidDefaults, and their
 * subscriptions join the composite, so a destroyed screen gets no more results.
 */
package com.bravevo.ecom.activities.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.BoolRes;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.LayoutRes;
import androidx.annotation.StringRes;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.customview.DialogCustomViewExtKt;
import com.afollestad.materialdialogs.input.DialogInputExtKt;
import com.bravevo.ecom.App;
import com.bravevo.ecom.Constants;
import com.bravevo.ecom.LoginHelper;
import com.bravevo.ecom.R;
import com.bravevo.ecom.activities.CampaignActivity;
import com.bravevo.ecom.activities.MainActivity;
import com.bravevo.ecom.activities.bmain.BottomMainActivity;
import com.bravevo.ecom.activities.category.CategoryActivity;
import com.bravevo.ecom.activities.common.VideoPlayerActivity;
import com.bravevo.ecom.activities.common.WebviewActivity;
import com.bravevo.ecom.activities.lylty.gifts.GiftActivity;
import com.bravevo.ecom.activities.lylty.lottery.LotteryActivity;
import com.bravevo.ecom.activities.product.ProductDetailsCardActivity;
import com.bravevo.ecom.activities.promotion.PromotionDetailsActivity;
import com.bravevo.ecom.activities.threed.ThreeDActivity;
import com.bravevo.ecom.activities.userinfo.LoginActivity;
import com.bravevo.ecom.animation.Springifier;
import com.bravevo.ecom.db.model.MagicLink;
import com.bravevo.ecom.db.model.Product;
import com.bravevo.ecom.db.model.core.AdsModel;
import com.bravevo.ecom.db.model.core.CPopup;
import com.bravevo.ecom.db.model.requests.PhoneVerificationRequest;
import com.bravevo.ecom.db.model.requests.UpdatePhoneNumberRequest;
import com.bravevo.ecom.db.model.responses.RestResult;
import com.bravevo.ecom.network.BravevoCoreWS;
import com.bravevo.ecom.utils.FBAnalytics;
import com.bravevo.ecom.utils.ImageLoader;
import com.bravevo.ecom.utils.RxUtils;
import com.bravevo.ecom.utils.FontUtils;

import java.util.List;

import butterknife.ButterKnife;
import io.github.inflationx.calligraphy3.CalligraphyUtils;
import io.reactivex.Observable;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import timber.log.Timber;

/**
 * Base of every screen. onCreate runs firstInOnCreate, sets the layout, binds ButterKnife, creates the springifier,
 * then preInitUI, initUI and initData. Java, so that Kotlin subclasses can use its members both as properties and
 * as getters ({@code activity} and {@code getActivity()}).
 */
public abstract class BaseActivity extends AppCompatActivity {

    // magic link types: the screen a link opens, with its data as that screen's id (or address)
    public static final String MAGIC_LINK_PRODUCT = "product";
    /**
     * Compared with the link's type in processMagicLinkClick; a string switch uses equals, so the
     * match is exact and case-sensitive.
     */
    public static final String MAGIC_LINK_CATEGORY = "category";
    public static final String MAGIC_LINK_PROMOTION = "promotion";
    public static final String MAGIC_LINK_CAMPAIGN = "campaign";
    public static final String MAGIC_LINK_CAMPAIGNS = "campaigns";
    public static final String MAGIC_LINK_GIFT = "gift";
    public static final String MAGIC_LINK_LOTTERY = "lottery";
    public static final String MAGIC_LINK_VIDEO = "video";
    public static final String MAGIC_LINK_WEB = "web";
    public static final String MAGIC_LINK_THREED = "threed";

    /**
     * A field initializer, so it runs when the activity is constructed and needs App.netComponent
     * already built by App.onCreate.
     */
    protected BravevoCoreWS mBravevoWS = App.netComponent.provideBravevoCoreWS();

    protected Springifier springifier;

    /**
     * Disposed in onDestroy; a disposed CompositeDisposable also disposes anything added to it
     * later, right away.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Tied to the looper of the thread that constructs the activity; every pending callback is
     * removed in onDestroy.
     */
    private final Handler handler = new Handler();
    /**
     * Created on the first show and reused after that, so at most one HUD exists per activity.
     */
    private ProgressDialog loadingHUD;

    @LayoutRes
    protected abstract int getLayoutID();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        firstInOnCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
        activityInAnimation();
        // The layout must be set before ButterKnife.bind, which looks up views in it.
        setContentView(getLayoutID());
        ButterKnife.bind(this);
        springifier = Springifier.create();
        // The hooks run in this order, so preInitUI can read the intent before initUI builds views
        // from it, and initData runs once the views exist.
        preInitUI();
        initUI();
        // Runs after initUI, so a title set there is the one that gets re-rendered.
        if (needsToRefontTitle()) reFontTitle();
        initData();
        // Checked once per creation; a screen opts out by overriding shouldShowInternetDialog.
        if (shouldShowInternetDialog() && !isConnected()) showNoInternetDialog();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Uses the concrete subclass's simple name, and logs again on every return to the screen.
        FBAnalytics.logScreen(this, getClass().getSimpleName());
    }

    @Override
    protected void onDestroy() {
        // Disposing first stops Rx callbacks from reaching a dead screen. Removing callbacks with
        // null clears every pending postDelayed, such as the HUD hide queued by
        // showLoadingHUDForWhile.
        disposables.dispose();
        handler.removeCallbacksAndMessages(null);
        hideLoadingHUD();
        if (springifier != null) springifier.destroy();
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish, so an override can apply an exit transition for this finish.
        activityOutAnimation();
    }

    /**
     * Runs before super.onCreate and setContentView, e.g. to request window features.
     */
    protected void firstInOnCreate(Bundle savedInstanceState) {
    }

    protected void preInitUI() {
    }

    protected void initUI() {
    }

    protected void initData() {
    }

    protected boolean needsToRefontTitle() {
        return false;
    }

    protected boolean shouldShowInternetDialog() {
        return true;
    }

    protected void activityInAnimation() {
    }

    protected void activityOutAnimation() {
    }

    // ---- accessors

    public Context getContext() {
        return this;
    }

    public Activity getActivity() {
        return this;
    }

    public AppCompatActivity getCompatActivity() {
        return this;
    }

    public boolean isUserLoggedIn() {
        return LoginHelper.isUserLoggedIn();
    }

    /**
     * The helpers below add their subscriptions here, so onDestroy cancels them.
     */
    public void addDisposable(Disposable disposable) {
        disposables.add(disposable);
    }

    public void postDelayed(Runnable runnable, long delayMillis) {
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Inflates a layout for the given parent without attaching it (e.g. a list header).
     */
    public View inflate(@LayoutRes int layoutId, ViewGroup parent) {
        return LayoutInflater.from(this).inflate(layoutId, parent, false);
    }

    public int getColorById(@ColorRes int colorId) {
        return ContextCompat.getColor(this, colorId);
    }

    public boolean getBoolById(@BoolRes int boolId) {
        // Throws Resources.NotFoundException for an unknown id; the two-argument overload catches
        // it.
        return getResources().getBoolean(boolId);
    }

    /**
     * Falls back to defaultValue when the resource id does not exist.
     */
    public boolean getBoolById(@BoolRes int boolId, boolean defaultValue) {
        try {
            return getResources().getBoolean(boolId);
        } catch (Resources.NotFoundException ignored) {
            return defaultValue;
        }
    }

    // ---- loading HUD

    public void showLoadingHUD() {
        showLoadingHUD(null, null, false);
    }

    public void showLoadingHUD(@StringRes int label) {
        showLoadingHUD(getString(label), null, false);
    }

    /**
     * One HUD at a time: showing again replaces its texts.
     */
    public void showLoadingHUD(String label, String detailLabel, boolean cancellable) {
        // Does nothing while the activity is finishing.
        if (isFinishing()) return;
        if (loadingHUD == null) {
            loadingHUD = new ProgressDialog(this);
            loadingHUD.setIndeterminate(true);
        }
        // A label "Saving" with detail "1 of 3" gives "Saving\n1 of 3". When only one is set, that
        // one is used; when both are null, the message is null.
        String message = label == null ? detailLabel : detailLabel == null ? label : label + "\n" + detailLabel;
        loadingHUD.setMessage(message);
        loadingHUD.setCancelable(cancellable);
        loadingHUD.setCanceledOnTouchOutside(false);
        loadingHUD.show();
    }

    public void hideLoadingHUD() {
        // Does nothing before the first show or when the HUD is already hidden, so every result
        // path and onDestroy can call it.
        if (loadingHUD != null && loadingHUD.isShowing()) loadingHUD.dismiss();
    }

    public void showLoadingHUDForWhile(long millis) {
        showLoadingHUD();
        // The hide goes through the activity's handler, so it is dropped if the activity is
        // destroyed first.
        postDelayed(this::hideLoadingHUD, millis);
    }

    // ---- toasts

    public void toast(@StringRes int text) {
        toast(getString(text));
    }

    public void toast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    public void shortToast(@StringRes int text) {
        // Passes the resource id straight to Toast, whereas toast(int) resolves the string first
        // and shows it for longer.
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void shortToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    public void longToast(@StringRes int text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    // ---- errors, warnings, messages

    /**
     * Shows one category only: errors before warnings before messages; nothing when all are empty.
     */
    public void checkForErrWarMes(RestResult<?> result) {
        // A null result is ignored, so callers can pass whatever they received.
        if (result == null) return;
        if (result.getErrors() != null && !result.getErrors().isEmpty()) {
            showErrWarMesDialog(result.getErrors(), 0, "X");
        } else if (result.getWarnings() != null && !result.getWarnings().isEmpty()) {
            showErrWarMesDialog(result.getWarnings(), 1, "!");
        } else if (result.getMessages() != null && !result.getMessages().isEmpty()) {
            showErrWarMesDialog(result.getMessages(), 2, "\u2714");
        }
    }

    /**
     * type: 0 = errors, 1 = warnings, 2 = messages. Each entry goes on its own line.
     */
    public void showErrWarMesDialog(List<String> strings, int type, String title) {
        StringBuilder message = new StringBuilder();
        // Every entry, the last one included, is followed by a newline.
        for (String msg : strings) message.append(msg).append("\n");

        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(null, title);
        dialog.message(null, message.toString(), null);
        dialog.positiveButton(R.string.ok, null, null);
        dialog.cancelOnTouchOutside(false);
        dialog.show();
    }

    // ---- keyboard

    public void hideKeyboard() {
        View view = getCurrentFocus();
        // Falls back to the decor view when nothing has focus, because hiding the keyboard needs a
        // window token.
        hideKeyboard(view != null ? view : getWindow().getDecorView());
    }

    public void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---- navigation

    public void startActivityOnTop(Class<?> cls) {
        startActivityOnTop(cls, null);
    }

    private void startActivityOnTop(Class<?> cls, Bundle extra) {
        Intent i = new Intent(this, cls);
        // CLEAR_TOP closes the activities above an existing instance of cls instead of stacking a
        // new one on top.
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (extra != null) i.putExtras(extra);
        startActivity(i);
    }

    public void goToMainActivity() {
        goToMainActivity(false, null);
    }

    public void goToMainActivity(boolean startOnTop) {
        goToMainActivity(startOnTop, null);
    }

    /**
     * The theme flag decides which main activity is the home.
     */
    public void goToMainActivity(boolean startOnTop, Bundle extra) {
        // IS_BOTTOM_NAV_THEME is a compile-time false, so MainActivity is the one chosen.
        Class<?> c = Constants.IS_BOTTOM_NAV_THEME ? BottomMainActivity.class : MainActivity.class;
        if (startOnTop) {
            startActivityOnTop(c, extra);
        } else {
            Intent i = new Intent(this, c);
            if (extra != null) i.putExtras(extra);
            startActivity(i);
        }
    }

    /**
     * Opens this app's page in the store app, or in the browser when no store app is installed.
     */
    public void goToStorePage() {
        String packageName = getPackageName();
        try {
            // The market scheme opens the store app; without an app to handle it, startActivity
            // throws and the web page opens instead.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
        }
    }

    /**
     * Loads a policy text and shows it on the web view screen; an unsuccessful answer shows nothing.
     */
    public void showPolicyPage(Observable<RestResult<String>> policyService, String title) {
        showLoadingHUD();
        // A failure only logs and hides the HUD; the user sees no message.
        addDisposable(RxUtils.androidDefaults(policyService).subscribe(result -> {
            hideLoadingHUD();
            if (result.isSuccess()) WebviewActivity.Companion.startWithHTML(this, title, result.getData());
        }, t -> {
            Timber.e(t);
            hideLoadingHUD();
        }));
    }

    public void showNeedToLoginDialog() {
        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.need_to_login_title, null);
        dialog.message(R.string.need_to_login_message, null, null);
        dialog.positiveButton(R.string.login, null, d -> {
            // Opens the login screen in its from-dialog mode.
            LoginActivity.Companion.startFromDialog(this);
            return Unit.INSTANCE;
        });
        dialog.negativeButton(R.string.cancel, null, null);
        dialog.show();
    }

    // ---- phone confirmation

    /**
     * Asks the server to send a confirmation code to the user's phone. When it did (the answer carries the
     * notice to show), the user enters the code, or changes the number and gets a new code. isBlockingUI keeps
     * the dialog open until the phone is confirmed.
     */
    public void checkUserConfirmationState(boolean isBlockingUI) {
        if (!isUserLoggedIn()) return;
        // Only a successful answer with non-empty data opens the code dialog; any other answer
        // shows its errors, warnings or messages instead.
        addDisposable(RxUtils.androidDefaults(mBravevoWS.requestPhoneConfirmation()).subscribe(result -> {
            if (result.isSuccess() && result.getData() != null && !result.getData().isEmpty()) {
                showPhoneConfirmationDialog(result.getData(), isBlockingUI);
            } else {
                checkForErrWarMes(result);
            }
        }, Timber::e));
    }

    private void showPhoneConfirmationDialog(String notice, boolean isBlockingUI) {
        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.phone_confirmation_title, null);
        dialog.message(null, notice, null);
        DialogInputExtKt.input(dialog, null, R.string.phone_confirmation_code_hint, null, null,
                InputType.TYPE_CLASS_NUMBER, null, true, false, (d, code) -> {
                    // The entered text goes to the server as the confirmation code.
                    verifyPhoneCode(code.toString(), isBlockingUI);
                    return Unit.INSTANCE;
                });
        dialog.positiveButton(R.string.ok, null, null);
        // Leads to the change-number dialog, which asks for confirmation again once the update
        // returns.
        dialog.neutralButton(R.string.change_phone_number, null, d -> {
            showChangePhoneDialog(isBlockingUI);
            return Unit.INSTANCE;
        });
        // In blocking mode back and outside touches do nothing, and a failed code reopens the
        // flow. For example, a wrong code fails, checkUserConfirmationState runs again and a fresh
        // dialog appears.
        dialog.cancelable(!isBlockingUI);
        dialog.show();
    }

    private void verifyPhoneCode(String code, boolean isBlockingUI) {
        showLoadingHUD();
        addDisposable(RxUtils.androidDefaults(mBravevoWS.verifyPhoneConfirmation(new PhoneVerificationRequest(code)))
                .subscribe(result -> {
                    hideLoadingHUD();
                    checkForErrWarMes(result);
                    // Only a failed verification restarts the flow; a success ends it after its
                    // messages are shown.
                    if (!result.isSuccess()) checkUserConfirmationState(isBlockingUI);
                }, t -> {
                    Timber.e(t);
                    hideLoadingHUD();
                }));
    }

    private void showChangePhoneDialog(boolean isBlockingUI) {
        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.change_phone_number, null);
        DialogInputExtKt.input(dialog, null, R.string.phone_number_hint, null, null,
                InputType.TYPE_CLASS_PHONE, null, true, false, (d, phone) -> {
                    showLoadingHUD();
                    addDisposable(RxUtils.androidDefaults(
                            mBravevoWS.updatePhoneNumber(new UpdatePhoneNumberRequest(phone.toString())))
                            .subscribe(result -> {
                                hideLoadingHUD();
                                checkForErrWarMes(result);
                                // Runs whatever the update's result, so the code dialog reappears
                                // whenever the server sends a notice.
                                checkUserConfirmationState(isBlockingUI);
                            }, t -> {
                                Timber.e(t);
                                hideLoadingHUD();
                            }));
                    return Unit.INSTANCE;
                });
        dialog.positiveButton(R.string.ok, null, null);
        dialog.cancelable(!isBlockingUI);
        dialog.show();
    }

    // ---- view models

    public void prepareWithBaseVM(BaseVM baseVM) {
        // Each LiveData is observed with this activity as lifecycle owner, so updates arrive only
        // while it is started and stop once it is destroyed.
        baseVM.getShowToast().observe(this, this::shortToast);
        baseVM.getShowToastRes().observe(this, this::shortToast);
        baseVM.getLoadingHUD().observe(this, show -> {
            if (show) showLoadingHUD();
            else hideLoadingHUD();
        });
        baseVM.getCheckForErrWarMes().observe(this, this::checkForErrWarMes);
        baseVM.getFinishActivity().observe(this, doFinish -> {
            // Only a true value finishes the screen; false is ignored.
            if (doFinish) finish();
        });
    }

    // ---- ads and magic links

    /**
     * Shows the first popup ad: its image, which opens the ad's magic link.
     */
    public void processAdsModel(AdsModel adsModel) {
        // Only the first popup is shown; any further entries are ignored.
        if (adsModel == null || adsModel.getPopups() == null || adsModel.getPopups().isEmpty()) return;
        CPopup popup = adsModel.getPopups().get(0);

        ImageView imageView = new ImageView(this);
        imageView.setAdjustViewBounds(true);
        ImageLoader.INSTANCE.loadImage(this, imageView, popup.getImageUrl());

        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        DialogCustomViewExtKt.customView(dialog, null, imageView, false, true, false, false);
        dialog.negativeButton(R.string.close, null, null);
        // The click is logged before the dialog closes and the link opens.
        imageView.setOnClickListener(v -> {
            FBAnalytics.logAdClick(popup, "popup");
            dialog.dismiss();
            processMagicLinkClick(popup.getMagicLink());
        });
        dialog.show();
        // The view is logged after show, once for each popup shown.
        FBAnalytics.logAdView(popup, "popup");
    }

    /**
     * Opens the screen a link's type names, with its data as that screen's id (the address for video and web).
     * Unknown types open nothing.
     */
    public void processMagicLinkClick(MagicLink magicLink) {
        if (magicLink == null || magicLink.getType() == null) return;
        // Null data becomes an empty string. For example, a category link without data opens
        // CategoryActivity with an empty id.
        String data = magicLink.getData() == null ? "" : magicLink.getData();
        switch (magicLink.getType()) {
            case MAGIC_LINK_PRODUCT:
                // Only the id is set, so the details screen starts from a bare Product.
                Product product = new Product();
                product.setId(data);
                ProductDetailsCardActivity.startProduct(this, product, null);
                break;
            case MAGIC_LINK_CATEGORY:
                CategoryActivity.start(this, data);
                break;
            case MAGIC_LINK_PROMOTION:
            // Promotion and campaign links open the same screen, with an empty second argument.
            case MAGIC_LINK_CAMPAIGN:
                PromotionDetailsActivity.Companion.start(this, data, "");
                break;
            case MAGIC_LINK_CAMPAIGNS:
                CampaignActivity.startCampaign(this, data);
                break;
            case MAGIC_LINK_GIFT:
                // Gift, lottery and threed links open their screens without using data.
                GiftActivity.Companion.start(this);
                break;
            case MAGIC_LINK_LOTTERY:
                LotteryActivity.Companion.start(this);
                break;
            case MAGIC_LINK_VIDEO:
                VideoPlayerActivity.Companion.start(this, data);
                break;
            case MAGIC_LINK_WEB:
                WebviewActivity.Companion.startWithURL(this, "", data);
                break;
            case MAGIC_LINK_THREED:
                ThreeDActivity.Companion.start(this);
                break;
            default:
                Timber.w("Unknown magic link type %s", magicLink.getType());
        }
    }

    // ---- toolbar and title

    /**
     * Colours the action bar, when there is one, with the app's primary colour.
     */
    public void prepareToolbarBackground() {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setBackgroundDrawable(new ColorDrawable(getColorById(R.color.colorPrimary)));
    }

    public void setTitleIfBarAvailable(@StringRes int title) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) bar.setTitle(title);
        // setTitle runs even without a bar, so the getTitle that reFontTitle reads holds the same
        // title.
        setTitle(title);
    }

    public void setBarIcon(@DrawableRes int icon) {
        ActionBar bar = getSupportActionBar();
        if (bar != null) {
            // The up arrow is enabled too, so the icon shows in its place.
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setHomeAsUpIndicator(icon);
        }
    }

    /**
     * Sets the title again in the app's font.
     */
    public void reFontTitle() {
        // getTitle can be null, in which case null is passed on.
        setFontedTitle(getTitle() == null ? null : getTitle().toString());
    }

    public void setFontedTitle(String title) {
        ActionBar bar = getSupportActionBar();
        // Only the action bar gets the styled text; the window title keeps the plain string.
        if (bar != null) bar.setTitle(CalligraphyUtils.applyTypefaceSpan(title, FontUtils.INSTANCE.getFont(Typeface.NORMAL)));
    }

    // ---- connectivity

    private boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network getActiveNetworkInfo returns null, which counts as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    private void showNoInternetDialog() {
        MaterialDialog dialog = new MaterialDialog(this, MaterialDialog.getDEFAULT_BEHAVIOR());
        dialog.title(R.string.no_internet_title, null);
        dialog.message(R.string.no_internet_message, null, null);
        dialog.positiveButton(R.string.ok, null, null);
        dialog.show();
    }
}

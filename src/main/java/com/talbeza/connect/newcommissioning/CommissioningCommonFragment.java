/*
 * Holds the settings and lifecycle hooks shared by the commissioning pages. The setters only store
 * text, actions, image ids and visibility flags. Each subclass reads these fields when
 * onCreateView builds its layout, so a value set after that shows only when the view is rebuilt.
 * The host activity is kept in onAttach and again in onCreate, and only if it implements
 * ICommissioningActivity. onDestroyView stops pending work before it releases the view bindings.
 */
package com.talbeza.connect.newcommissioning;

import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.Unbinder;

import com.talbeza.connect.MainQueue;
import com.talbeza.connect.R;

import rx.subscriptions.CompositeSubscription;

public abstract class CommissioningCommonFragment extends Fragment implements ICommissioningFragment {
    /**
     * Evaluated per instance, so it names the concrete subclass rather than this abstract class;
     * getTitle returns it unless a subclass overrides that method.
     */
    protected String simpleName = getClass().getSimpleName();
    /**
     * Reported by isAtFirstStep; disableInteraction clears it, and so does the fail page when its
     * view is created.
     */
    protected boolean interactive = true;
    protected boolean done = false;
    protected boolean retryEnabled = false;
    protected boolean confirmEnabled = false;
    protected boolean skipNext = false;
    protected boolean progressHidden = false;
    protected boolean autoAdvance = false;
    protected boolean qrVisible = false;
    @BindView(R.id.title_view)
    TextView title_view;
    /**
     * Stays null when the host does not implement ICommissioningActivity.
     */
    protected ICommissioningActivity activity;
    protected String flashingMessageAction;
    protected Spanned flashingMessageText;
    protected Spanned solidMessageText;
    protected String solidMessageAction;
    protected String secondaryAction;
    protected Spanned descriptionText;
    /**
     * Set by a subclass when it binds its layout; it stays null if no binding happened, which is
     * why onDestroyView checks it.
     */
    protected Unbinder unbinder;
    /** A page's pending requests and delayed retry, both ended when its view is destroyed. */
    protected final CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Cancelled through MainQueue in onDestroyView, so a queued retry does not run after the view
     * is gone.
     */
    protected Runnable pendingRetry;
    protected boolean showMeHowHidden;
    protected boolean nextHidden;
    protected boolean backButtonHidden;
    protected int messageResId;
    protected View.OnClickListener clickListener;
    protected String title;
    protected String subtitle;
    protected int mainImageResId;
    protected int extraResId;
    protected boolean passwordRequired = false;
    protected Context context = null;

    public void markDone() {
        done = true;
    }

    public boolean getPasswordRequired() {
        return passwordRequired;
    }

    public void disableInteraction() {
        interactive = false;
    }

    public void enableRetry() {
        retryEnabled = true;
    }

    public void enableConfirm() {
        confirmEnabled = true;
    }

    public void hideProgress() {
        progressHidden = true;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns the platform default; each concrete page overrides this to inflate and bind its
        // own layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void setDescriptionText(Spanned spanned) {
        descriptionText = spanned;
    }

    public void setDescription(String s) {
        descriptionText = new SpannableString(s);
    }

    public void setSolidMessage(String text, String actionName) {
        this.solidMessageAction = actionName;
        // The action is replaced even for empty text, because setSolidMessageText keeps the old
        // text when the string is empty.
        setSolidMessageText(text);
    }

    @Override
    public void refreshNextButton() {}

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host implementing ICommissioningActivity is stored; otherwise activity keeps its
        // previous value.
        if (context instanceof ICommissioningActivity)
            activity = (ICommissioningActivity) getActivity();
        this.context = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getActivity() instanceof ICommissioningActivity)
            activity = (ICommissioningActivity) getActivity();
    }

    @Override
    public void onDestroyView() {
        // Subscriptions and the queued retry are stopped before unbinding, because unbind sets the
        // bound view fields to null and a late callback would then reach a cleared field.
        subscriptions.clear();
        MainQueue.cancel(pendingRetry);
        super.onDestroyView();
        if (unbinder != null)
            unbinder.unbind();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public void setMainImageResId(int mainImageResId) {
        this.mainImageResId = mainImageResId;
    }

    public void setFlashingMessage(String text, String actionName) {
        this.flashingMessageAction = actionName;
        setFlashingMessageText(text);
    }

    public void setFlashingMessageText(String s) {
        // An empty string keeps the previous message; s must not be null, because isEmpty is
        // called on it.
        if (!s.isEmpty())
            flashingMessageText = new SpannableString(s);
    }

    public void setSolidMessageText(String s) {
        if (!s.isEmpty())
            solidMessageText = new SpannableString(s);
    }

    public void setSecondaryAction(String secondaryAction) {
        this.secondaryAction = secondaryAction;
    }

    public void setPasswordRequired(boolean passwordRequired) {
        this.passwordRequired = passwordRequired;
    }

    public void setBackButtonHidden(boolean backButtonHidden) {
        this.backButtonHidden = backButtonHidden;
    }

    public void setNextHidden(boolean nextHidden) {
        this.nextHidden = nextHidden;
    }

    public void setShowMeHowHidden(boolean showMeHowHidden) {
        this.showMeHowHidden = showMeHowHidden;
    }

    @Override
    public boolean isAtFirstStep(){
        // Mirrors interactive, which stays true until disableInteraction or a subclass clears it.
        return interactive;
    }

    @Override
    public String getTitle() {
        // Returns the class simple name, not the title stored by setTitle; the password page
        // overrides this method.
        return simpleName;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}

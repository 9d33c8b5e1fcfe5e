/*
 * Base screen with a presenter. onCreate builds the sound player and the presenter and attaches
 * the presenter before calling the parent's onCreate, so any setup the parent runs from there
 * already has them. onDestroy detaches the presenter before the parent tears down. The initView
 * and initData overrides forward to the empty hooks initViews and loadData, which subclasses fill
 * in. The purchase, tip and toast helpers pass straight through to the parent's dialogs or to
 * AppUtils.
 */
package com.obtetro.coloringbynumber.base;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieAnimationView;
import com.obtetro.coloringbynumber.activity.BaseActivity;
import com.obtetro.coloringbynumber.pay.PurchaseBean;

import app.config2.AppUtils;
import app.config2.SoundPlayer;
import app.mvp.BaseView;
import app.mvp.ViewRef;
import pay.core.OnPayResult;
import v4.SignatureKey;

/**
 * A BaseActivity with a presenter: createPresenter() runs before the views are set up, and the
 * presenter is detached when the activity goes.
 */
public abstract class BaseMvpActivity<P extends ViewRef> extends BaseActivity implements BaseView {

    /**
     * Null when createPresenter returns null; attach and detach are then both skipped, and any
     * other use must check for null itself.
     */
    public P presenter;
    public Context context;
    public PurchaseBean purchaseBean;
    public SoundPlayer audioPlayer;
    public boolean isSharing;
    public LottieAnimationView mickeyHintView;

    public abstract P createPresenter();

    @Override
    @SuppressWarnings("unchecked")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // context and audioPlayer are assigned before super.onCreate for the same reason as the
        // presenter: setup triggered from the parent may use them.
        context = this;
        audioPlayer = new SoundPlayer();
        // The subclass hook runs before the views exist, so createPresenter must not touch views.
        presenter = createPresenter();
        if (presenter != null) {
            presenter.attach(this);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initView() {
        initViews();
    }

    @Override
    public void initData() {
        loadData();
    }

    public void initViews() {
    }

    public void loadData() {
    }

    public void initMickeyEnter() {
    }

    /**
     * launchPurchase and purchaseRemoveAd pass identical arguments to the same showPurchaseDialog,
     * so to callers they differ only by name.
     */
    public void launchPurchase(View view, OnPayResult payResult, View.OnClickListener onClickListener, boolean isComeFromMain, SignatureKey signatureKey) {
        showPurchaseDialog(view, payResult, onClickListener, isComeFromMain, signatureKey);
    }

    public void purchaseRemoveAd(View view, OnPayResult payResult, View.OnClickListener onClickListener, boolean isComeFromMain, SignatureKey signatureKey) {
        showPurchaseDialog(view, payResult, onClickListener, isComeFromMain, signatureKey);
    }

    public void showTipDialog(String message) {
        showMessageDialog(message);
    }

    public void showToast(String message) {
        AppUtils.showToast(message);
    }

    @Override
    public void onDestroy() {
        if (presenter != null) {
            // Detaching before super.onDestroy lets the presenter drop its view reference while
            // the activity is still in a valid state.
            presenter.detach();
        }
        super.onDestroy();
    }
}

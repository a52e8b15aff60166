/*
 * Shows the product's HTML description in a WebView, taking the markup from the static
 * GoodsDetailActivity.detailHtml instead of fetching it. doBusiness finds the WebView, marks the
 * fragment prepared and calls lazyLoad, which goes on only if the inherited isVisible flag is also
 * set. startConn then copies the HTML and loadWebView configures the view and renders it. No
 * request or handler is involved, so the page shows whatever the activity holds when lazyLoad
 * passes its check.
 */
package com.pelteria.module.product.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.module.product.GoodsDetailActivity;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.util.StartProgress;

@SuppressLint("JavascriptInterface")
public class GoodsDetailFragment extends LazyFragment {
	private WebView mWebView;
	private GoodsDetailActivity  mGoodsDetailActivity;
	private Bundle mBundle;
	private Handler mHandler;
	private GoodsItem mGoods_Item;
	private StartProgress sp;
	private Context cont;
	
	private String detailHtml = "";
	
	private boolean isPrepared;
	@Override
	public int initLayout() {
		return R.layout.fragment_goods_detail;
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void doBusiness(Context mContext, View v) {
		sp = new StartProgress(mContext);
    	cont = getActivity();
    	mGoodsDetailActivity = (GoodsDetailActivity) getActivity();
    	
    	/** 初始化 */
		mWebView = (WebView) v.findViewById(R.id.web_view);
    		        		
    	/** 加载数据 */
    	isPrepared = true;
    	// isPrepared is set just before this call and only after mWebView has been found, so
    	// lazyLoad cannot reach loadWebView with a null view.
    	lazyLoad();
	}

	@Override
	public boolean $onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}
	/**
	 * 加载商品详情
	 */
	private void startConn(){
		detailHtml = GoodsDetailActivity.detailHtml;
		loadWebView(detailHtml);
	}
	private void loadWebView(String html) {
		mWebView.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress){
			}
		});		 	
		WebSettings settings = mWebView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setBuiltInZoomControls(false);// 是否显示缩放按钮，默认false
		settings.setSupportZoom(false);// 不支持缩放
		settings.setSaveFormData(true);// 保存表单数据
		settings.setLightTouchEnabled(true);//设置用鼠标激活被选项
		settings.setDisplayZoomControls(false);
		mWebView.requestFocusFromTouch();
		mWebView.setHapticFeedbackEnabled(false);
        mWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        // Adds a full-width style to each image tag: <img src="a.jpg"> becomes <img
        // style="width:100%;" src="a.jpg">. html must be non-null, because replace is called on
        // it.
        String bodyHTML = html.replace("<img", "<img style=\"width:100%;\"") ;// 图片宽度撑满屏幕
        mWebView.loadDataWithBaseURL(null, bodyHTML, "text/html", "UTF-8", null);
	}
	
	@Override
	protected void lazyLoad() {
		if (!isVisible || !isPrepared) {
			return;
		}
		startConn();
	}
	
}

/*
 * Shows a product page: a square auto-paging image banner, name, subtitle, price with a
 * struck-through original price, reward points, an optional buyer comment and an HTML description.
 * doBusiness binds the views, builds mHandler and calls lazyLoad, which starts a GoodsConnection
 * request only while the fragment is visible, prepared and not yet loaded. The connection answers
 * through mHandler. Message code 2 carries a GoodsItem that fills the views and the shared static
 * specKey. Any other code shows the bundle's "msg" text as a toast.
 */
package com.pelteria.module.product.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.CardView;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pelteria.R;
import com.pelteria.base.LazyFragment;
import com.pelteria.module.product.GoodsDetailActivity;
import com.pelteria.module.product.ShowPhotoActivity;
import com.pelteria.module.product.bean.goods.GoodsItem;
import com.pelteria.module.product.bean.goods.GoodsM;
import com.pelteria.module.product.connection.GoodsConnection;
import com.pelteria.util.StartProgress;
import com.pelteria.util.ToastUtils;
import com.pelteria.view.imageloader.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("SetJavaScriptEnabled")
public class GoodsFragment extends LazyFragment implements OnItemClickListener{
	private GoodsDetailActivity  mGoodsDetailActivity;
	private Bundle mBundle;
	private Handler mHandler;
	private GoodsItem mGoods_Item;
	private ConvenientBanner mConvenientBanner;
	private TextView mTvName;
	private TextView mTvTitle;
	private TextView mTvPrice;
	private TextView buyerSaidTitle;
	private TextView buyerSaidName;
	private TextView buyerSaidDetail;
	private TextView mTvOriginalPrice;
	private TextView mTvXiaoLiang;
	private TextView mTvJifen;
	private ImageView mYonghuImg;
	private WebView mWebView;
	private StartProgress sp;
	private Context cont;
	private RelativeLayout mRlKhjf;
	private RelativeLayout choose_specs;
	private CardView mLlpinglun;
	
	private List<String> picUrls = new ArrayList<>();
	
	private boolean isPrepared;
	/**
	 * Public and static, so every instance shares one spec list and other classes can read it.
	 * Each successful load replaces it with the item's product attributes.
	 */
	public static List<GoodsM> specKey = new ArrayList<GoodsM>(); //规格数据
	/**
	 * Stays true until a successful reply arrives, so lazyLoad requests the product once. A failed
	 * reply leaves it true, so a later lazyLoad call can send the request again.
	 */
	private boolean isfirst = true;
	private int width;// 屏幕的宽度
	@Override
	public int initLayout() {
		return R.layout.fragment_goods;
	}
	
	@Override
	public void doBusiness(Context mContext, View v) {
		sp = new StartProgress(mContext);
    	cont = getContext();
    	ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(cont)); 
    	mGoodsDetailActivity = (GoodsDetailActivity) getActivity();
    	
    	/** 初始化 */
		mConvenientBanner = (ConvenientBanner) v.findViewById(R.id.convenientBanner); // 轮播图
		DisplayMetrics dm = getResources().getDisplayMetrics();
		width = dm.widthPixels;
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mConvenientBanner.getLayoutParams();
		// Makes the banner square: on a screen 1080 px wide the banner becomes 1080 px tall. The
		// cast assumes the banner's parent is a LinearLayout.
		params.height = width;
		mConvenientBanner.setLayoutParams(params);
		
		mTvName = (TextView) v.findViewById(R.id.tv_pic_title); //商品名称
		mTvTitle = (TextView) v.findViewById(R.id.tv_pic_subtitle); //商品标题
		mTvPrice = (TextView) v.findViewById(R.id.tv_price); //价格
		buyerSaidName = (TextView) v.findViewById(R.id.buyerSaidName); //评论用户名
		buyerSaidTitle = (TextView) v.findViewById(R.id.buyerSaidTitle); //评论标题
		buyerSaidDetail= (TextView) v.findViewById(R.id.buyerSaidDetail); //评论详情
		mTvOriginalPrice = (TextView) v.findViewById(R.id.tv_original_price); //原价格
		mTvXiaoLiang = (TextView) v.findViewById(R.id.tv_yue_xiao_liang); //月销量
		mTvJifen = (TextView) v.findViewById(R.id.tv_ji_fen); //积分
		mLlpinglun = (CardView) v.findViewById(R.id.ll_comment); // 评论
		mYonghuImg = (ImageView) v.findViewById(R.id.img_head); //用户头像
		mRlKhjf = (RelativeLayout) v.findViewById(R.id.rl_ke_huo_ji_fen); // 商品可得积分
		choose_specs = (RelativeLayout) v.findViewById(R.id.choose_specs); // 商品规格选择
		mWebView = (WebView) v.findViewById(R.id.web_view);
		
		mRlKhjf.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		choose_specs.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
			}
			
		});
		
		mHandler = new Handler(){
		    @SuppressLint("ShowToast") @Override
		    public void handleMessage(Message msg) {
		    	super.handleMessage(msg);
		    	// The progress started in startConn is stopped for every reply, success or
		    	// failure, before any data is read.
		    	sp.stopProgress();
		    	mBundle = new Bundle();
		    	mBundle = msg.getData();
				String info = mBundle.getString("msg");
	    		// Code 2 is success, with the GoodsItem in msg.obj. Every other code is treated as
	    		// failure, and only the bundle's "msg" string is used.
	    		if(msg.what == 2){
	    			isfirst = false;
	    			mGoods_Item = (GoodsItem) msg.obj;
	    			specKey = mGoods_Item.getProductAttribute();//规格数据
	    			// Cleared before refilling, so the banner list holds only this item's
	    			// pictures.
	    			picUrls.clear();
		    		//商品数据初始化
	    			String[] arr = mGoods_Item.getAlbumPics().split(",");
		            // The album is one comma-separated string: "a.jpg,b.jpg" gives two URLs. An
		            // empty string still gives one empty entry, so the size check below passes.
		            for (int i = 0; i < arr.length; i++) {
		                String url = arr[i];
		                picUrls.add(url);
		            }
	    			//初始化图片轮播
	    			if(picUrls != null && picUrls.size() > 0){
	    				mConvenientBanner.setPages(
	    		                new CBViewHolderCreator<NetworkImageHolderView>() {
	    		                    @Override
	    		                    public NetworkImageHolderView createHolder() {
	    		                        return new NetworkImageHolderView();
	    		                    }
	    		                }, picUrls)
	    		                .setPageIndicator(new int[]{R.drawable.ic_page_indicator, R.drawable.ic_page_indicator_focused})
	    		                .setOnItemClickListener(GoodsFragment.this);
		    			// Set right after the chained call that registered this fragment. This
		    			// listener opens ShowPhotoActivity with the full URL list and the tapped
		    			// index. The cast holds because picUrls is always an ArrayList.
		    			mConvenientBanner.setOnItemClickListener(new OnItemClickListener() {
		    				
		    				@Override
		    				public void onItemClick(int position) {
		    					Intent intent = new Intent(cont, ShowPhotoActivity.class);
		    					intent.putStringArrayListExtra("imagepath", (ArrayList<String>) picUrls);
		    					intent.putExtra("position", position);
		    					startActivity(intent);
		    				}
		    			});
	    			}
	    			
	    			mTvName.setText(mGoods_Item.getName());//名字
	    			mTvTitle.setText(mGoods_Item.getSubTitle());//标题
	    			String showprice = mGoods_Item.getPrice();
	    			mTvPrice.setText("¥"+showprice);//最新的价格
	    			// This is a string comparison: the original price is hidden only when both
	    			// texts match exactly. "10" and "10.00" would still show a struck-through
	    			// original price.
	    			if(mGoods_Item.getPrice().equals(mGoods_Item.getOriginalPrice())){
	    				mTvOriginalPrice.setVisibility(View.INVISIBLE);
	    			}else{
	    				mTvOriginalPrice.setText(mGoods_Item.getOriginalPrice());//原价格
	    				mTvOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
	    			}
	    			
	    			mTvXiaoLiang.setText("已售  25");
	    			
	    			// Points equal the integer part of the price: "129.90" splits on the dot to
	    			// "129" and shows 129. A price without a dot is parsed whole, and a
	    			// non-numeric price throws NumberFormatException.
	    			mTvJifen.setText("购买最低可得"+Integer.parseInt(mGoods_Item.getPrice().split("\\.")[0])+"积分");
	    			
	    			//评论1=有,0=无
	    			if("1".equals(mGoods_Item.getBuyerSaidStatus())){
	    				// Shown only when getBuyerSaidStatus is exactly "1". Any other value, null
	    				// included, hides the card with GONE, so it takes no space.
	    				mLlpinglun.setVisibility(View.VISIBLE);
	    				ImageLoaderUtils.displayImage(mGoods_Item.getBuyerSaidUrl(), mYonghuImg, R.mipmap.default_head);
	    				buyerSaidName.setText(mGoods_Item.getBuyerSaidName());
	    				buyerSaidTitle.setText(mGoods_Item.getBuyerSaidTitle());
	    				buyerSaidDetail.setText(mGoods_Item.getBuyerSaidDetail());
	    			}else{
	    				mLlpinglun.setVisibility(View.GONE);
	    			}

		    		/** 加载WebView */
					loadWebView(mGoods_Item.getDetailHtml());
	    		}else{
	    			ToastUtils.showShort(cont, info);
	    		}
	    	}
	    };
	    
		/** 加载数据 */
    	isPrepared = true;
    	// isPrepared is set only after mHandler exists, so startConn never hands a null handler to
    	// GoodsConnection.
    	lazyLoad();
	}
	
	/** 轮播图 onResume 开始翻页 */
    @Override
    public void onResume() {
        // Auto-paging runs only between onResume and onPause, every 4000 ms, so the banner stops
        // while the fragment is paused.
        super.onResume();
        //开始自动翻页
        mConvenientBanner.startTurning(4000);
    }

    // 轮播图onPause 停止翻页
    @Override
    public void onPause() {
        super.onPause();
        //停止翻页
        mConvenientBanner.stopTurning();
    }
    
  /** 轮播图(ConvenientBanner)：自定义的Holder，通常可以在这里实现图片加载等 */
  public class NetworkImageHolderView implements Holder<String> {
      /**
       * Filled by createView, so createView must run before UpdateUI on the same holder.
       */
      private ImageView imageView;
      @Override
      public View createView(Context context) {
          imageView = new ImageView(context);
          // FIT_XY stretches each picture to the square banner whatever its aspect ratio.
          imageView.setScaleType(ImageView.ScaleType.FIT_XY);
          return imageView;
      }

      @Override
      public void UpdateUI(Context context, int position, String data) {
          // Loads the picture URL into the view, with kc_s as the default image.
          ImageLoaderUtils.displayImage(data, imageView, R.drawable.kc_s); // 使用Universal 加载图片
      }
  }
    
	
	/**
	 * 加载网络
	 */
	private void startConn(){
		sp.startProgress();
		// The request URL is the getproduct string resource, a slash and the product id held
		// statically in GoodsDetailActivity.spbh.
		String url = cont.getString(R.string.getproduct) + "/" + GoodsDetailActivity.spbh;
		GoodsConnection connection = new GoodsConnection(mHandler, null, TAG,url);
		connection.start();
	}

	@SuppressLint("SetJavaScriptEnabled")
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
        // Same image widening as in GoodsDetailFragment: each "<img" gains a full-width style.
        // html must be non-null.
        String bodyHTML = html.replace("<img", "<img style=\"width:100%;\"") ;// 图片宽度撑满屏幕
        mWebView.loadDataWithBaseURL(null, bodyHTML, "text/html", "UTF-8", null);
	}
	
	@Override
	public boolean $onKey(View v, int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	protected void lazyLoad() {
		if (!isVisible || !isPrepared  || !isfirst) {
			return;
		}
		startConn();
	}

	@Override
	public void onItemClick(int position) {
	}

	
}

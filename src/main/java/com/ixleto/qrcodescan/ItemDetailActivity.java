/*
 * Shows one scanned code result and records it in the saved history, then fills a bottom banner
 * ad. When the detail_src extra is "main", matching older entries are dropped and the new entry is
 * saved through SPUtil. For EAN barcodes, a worker thread first posts the code to a lookup service
 * and copies the chandi, supplier and price it finds into the form through Runnables run on the UI
 * thread. Other detail_src values show the stored values from the intent instead. The content is
 * labelled as a link, barcode or text, which also sets the copy button's label. Banner ads come
 * from the express SDK; after repeated load errors a UnifiedBannerView is shown instead, and a
 * dislike hides the ad and reloads it after 30 seconds.
 */
package com.ixleto.qrcodescan;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.util.DisplayMetrics;
import android.util.Patterns;
import android.view.View;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.ixleto.qrcodescan.csj.DislikeDialog;
import com.ixleto.qrcodescan.csj.TTAdManagerHolder;
import com.ixleto.qrcodescan.models.DataHolder;
import com.ixleto.qrcodescan.models.MyHttpRequest;
import com.ixleto.qrcodescan.models.SPUtil;
import com.ixleto.qrcodescan.models.Utils;
import com.qq.e.ads.banner2.UnifiedBannerADListener;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Reads its input from the intent extras time, detail_src, result_string, data_type and, for the
 * history view, chandi, supplier and price.
 */
public class ItemDetailActivity extends AppCompatActivity {
    private EditText timeEditText;
    private TextView contentTextView;

    private EditText contentEditText;

    private TextView textViewChandi;
    private EditText editTextChandi;

    private TextView textViewSupplier;
    private EditText editTextSupplier;

    private TextView textViewTime;
    private TextView textViewPrice;
    private EditText editTextPrice;

    private SPUtil spUtil;

    private List<DataHolder> listData;
    private DataHolder dataHolder;

    /**
     * Written by the lookup thread and read by the update Runnables on the UI thread. Starting
     * empty lets those Runnables leave a field untouched when the response lacked that key.
     */
    private String chandi = "";
    private String supplier = "";
    private String price = "";

    /**
     * Posted with runOnUiThread because views may only be changed on the main thread. The empty
     * check keeps the field as it is when no value arrived.
     */
    Runnable updateThreadChandi = new Runnable() {
        public void run() {
            if(!chandi.isEmpty())
                editTextChandi.setText(chandi);
        }
    };

    Runnable updateThreadSupplier = new Runnable() {
        public void run() {
            if(!supplier.isEmpty())
                editTextSupplier.setText(supplier);
        }
    };

    Runnable updateThreadPrice = new Runnable() {
        public void run() {
            if(!price.isEmpty())
                editTextPrice.setText(price);
        }
    };

    /**
     * Shown when MyHttpRequest.sendPost returns the "failed" marker string.
     */
    Runnable tipThreadNoNetwork = new Runnable() {
        public void run() {
            Utils.popShortShow(ItemDetailActivity.this, "网络好像断了哦，无法获取商品信息。请检查网络！");
        }
    };

    /**
     * Shown when the response cannot be parsed or read as a map.
     */
    Runnable tipThreadError = new Runnable() {
        public void run() {
            Utils.popShortShow(ItemDetailActivity.this, "网络错误，请检查~");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_item_detail);

        textViewTime = findViewById(R.id.textView_time);
        textViewTime.setText("扫描时间：");
        timeEditText = findViewById(R.id.editText_time);
        contentEditText = findViewById(R.id.editText_content);

        contentTextView = findViewById(R.id.textView_content);

        textViewChandi = findViewById(R.id.textView_chandi);
        editTextChandi = findViewById(R.id.editText_chandi);

        textViewSupplier = findViewById(R.id.textView_supplier);
        editTextSupplier = findViewById(R.id.editText_supplier);

        textViewPrice = findViewById(R.id.textView_price);
        editTextPrice = findViewById(R.id.editText_price);

        titleTextView = findViewById(R.id.title);
        titleTextView.setText("扫描结果");
        mBackIV = findViewById(R.id.back);
        mBackIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        buttonCopy = findViewById(R.id.button_cp);
        buttonCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", contentEditText.getText().toString());
                clipboard.setPrimaryClip(clip);
                Utils.popShortShow(ItemDetailActivity.this, "复制成功！");
            }
        });
        // The time field is fully disabled, while the content field only loses its key listener,
        // so it cannot be typed into but still receives the link handling set further down.
        timeEditText.setEnabled(false);
        contentEditText.setKeyListener(null);
        // The "qrcode" store holds the history list, the save-record switch, and the data for the
        // banner time check at the end of onCreate.
        spUtil = new SPUtil(this, "qrcode");

        mContainer = findViewById(R.id.main_banner_container);
        // Must run before loadExpressAd at the end of onCreate, because it sets screenWidthDp and
        // mTTAdNative.
        initTTSDKConfig();
        String time = getIntent().getStringExtra("time");
        String detail_src = getIntent().getStringExtra("detail_src");
        String codeResult = getIntent().getStringExtra("result_string");
        // Defaults to 1 when the extra is absent. The type is compared together with the content
        // when old history entries are removed.
        final int dataType = getIntent().getIntExtra("data_type", 1);
        timeEditText.setText(time);
        if(detail_src.equals("main")) {
            listData = spUtil.getData();
            if(listData != null) {
                // Removing earlier entries with the same type and content means a rescan moves the
                // record to the end of the list instead of duplicating it. Removal goes through
                // the iterator so the loop does not throw ConcurrentModificationException.
                for(Iterator<DataHolder> it = listData.iterator(); it.hasNext();){
                    DataHolder d = it.next();
                    if((d.getType() == dataType) && (d.contentStr.equals(codeResult)))
                        it.remove();
                }
            }
            // A non-EAN code needs no lookup, so the extra fields are hidden. With no saved list,
            // a new one-item list is always written; with an existing list, the entry is appended
            // only when getSaveRecord is true.
            if (!Utils.isEan(codeResult)) {
                setEanInfoShow(false);
                dataHolder = new DataHolder(time, codeResult, false, false, dataType);
                if (listData == null) {
                    List<DataHolder> list = new ArrayList<>();
                    list.add(dataHolder);
                    spUtil.setData(list);
                } else {
                    if(spUtil.getSaveRecord()) {
                        listData.add(dataHolder);
                        spUtil.setData(listData);
                    }
                }
            } else{
                // Placeholder record without lookup values. It is saved as-is if the request fails
                // or the parse throws before the richer record below replaces it.
                dataHolder = new DataHolder(time, codeResult, false, true, dataType);
                // The HTTP request runs off the main thread, since Android rejects network calls
                // on it.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        String url_str = "http://www.topscan.com/tiaoma/query";

                        String query = MyHttpRequest.sendPost(url_str, codeResult);
                        // On failure the plain record is still saved, using the same null-list and
                        // save-record rules as the non-EAN branch.
                        if(query.equals("failed")) {
                            runOnUiThread(tipThreadNoNetwork);
                            if (listData == null) {
                                List<DataHolder> list = new ArrayList<>();
                                list.add(dataHolder);
                                spUtil.setData(list);
                            } else {
                                if(spUtil.getSaveRecord()) {
                                    listData.add(dataHolder);
                                    spUtil.setData(listData);
                                }
                            }
                        } else {

                            try {

                                // Only the keys guobie, supplier and price are used, and each hit
                                // posts its own UI update. For example, a price value of 12.5 is
                                // shown and stored as "12.5 元".
                                Map<?, ?> jsonObject = (Map<?, ?>) JSONObject.parse(query);
                                for (Map.Entry<?, ?> entry : jsonObject.entrySet()) {
                                    if(entry.getKey().equals("guobie")) {
                                        chandi = entry.getValue().toString();
                                        runOnUiThread(updateThreadChandi);
                                    }
                                    if(entry.getKey().equals("supplier")) {
                                        supplier = entry.getValue().toString();
                                        runOnUiThread(updateThreadSupplier);
                                    }
                                    if(entry.getKey().equals("price")) {
                                        price = entry.getValue().toString() + " 元";
                                        runOnUiThread(updateThreadPrice);
                                    }
                                }

                                // Rebuilt only after the whole map was read. Any values still
                                // empty are stored as empty strings.
                                dataHolder = new DataHolder(time, codeResult, false, true, chandi, supplier, price, dataType);
                            }catch (Exception ex){
                                runOnUiThread(tipThreadError);
                            }

                            // Saving happens after the try block, so a parse error still stores
                            // the record, with the placeholder holder if the error came first.
                            if (listData == null) {
                                List<DataHolder> list = new ArrayList<>();
                                list.add(dataHolder);
                                spUtil.setData(list);
                            } else {
                                if(spUtil.getSaveRecord()) {
                                    listData.add(dataHolder);
                                    spUtil.setData(listData);
                                }
                            }
                        }
                    }
                }).start();
            }
        } else {
            // These locals shadow the fields of the same names; the values come from the intent,
            // not from a lookup.
            titleTextView.setText("历史信息");
            String chandi = getIntent().getStringExtra("chandi");
            String supplier = getIntent().getStringExtra("supplier");
            String price = getIntent().getStringExtra("price");
            // The extra fields are hidden when any value is null or all three are empty. Otherwise
            // each non-empty value fills its field, and empty ones leave that field as laid out.
            if((chandi == null) || (supplier == null) || (price == null)) {
                setEanInfoShow(false);
            } else if(chandi.isEmpty() && supplier.isEmpty() && price.isEmpty()) {
                setEanInfoShow(false);
            }else {
                if(!chandi.isEmpty()) {
                    editTextChandi.setText(chandi);
                }
                if(!supplier.isEmpty()) {
                    editTextSupplier.setText(supplier);
                }
                if(!price.isEmpty()) {
                    editTextPrice.setText(price);
                }
            }
        }
        // A code is treated as a link if either the Patterns.WEB_URL pattern or URLUtil.isValidUrl
        // accepts it. Linkify attaches URL spans, and LinkMovementMethod makes them respond to
        // taps.
        if(Patterns.WEB_URL.matcher(codeResult).matches() || URLUtil.isValidUrl(codeResult)) {
            contentTextView.setText("链接：");
            contentEditText.setMovementMethod(LinkMovementMethod.getInstance());
            SpannableString spannable = new SpannableString(codeResult);
            Linkify.addLinks(spannable, Linkify.WEB_URLS);
            // Appending a zero-width space means the text no longer ends inside the link span,
            // while the visible text stays the same.
            CharSequence finalText = TextUtils.concat(spannable, "\u200b");
            contentEditText.setText(finalText);
        } else {
            if(Utils.isEan(codeResult)) {
                contentTextView.setText("条形码：");
                contentEditText.setText(codeResult);
            } else {
                contentTextView.setText("文本：");
                contentEditText.setText(codeResult);
            }
        }
        // The button label follows the label chosen above: for example "链接：" gives "复制链接".
        if(contentTextView.getText().toString().equals("链接：")) {
            buttonCopy.setText("复制链接");
        } else if(contentTextView.getText().toString().equals("文本："))
            buttonCopy.setText("复制文本");
        else if(contentTextView.getText().toString().equals("条形码："))
            buttonCopy.setText("复制条形码");
        else
            buttonCopy.setText("复制信息");

        // The banner is requested unless Utils.isDuringSpecificTime reports true for the key
        // "detail_bottom_banner". It is requested at the full screen width in dp and 100 dp high.
        if (!Utils.isDuringSpecificTime(spUtil, "detail_bottom_banner"))
            loadExpressAd(getCsjBannerId(), screenWidthDp, 100);
    }

    /**
     * Only a false argument changes anything: all six lookup views are set to GONE, so they take
     * no space. Passing true leaves them as they are.
     */
    private void setEanInfoShow(boolean show) {
        if(!show) {
            textViewChandi.setVisibility(View.GONE);
            editTextChandi.setVisibility(View.GONE);

            textViewSupplier.setVisibility(View.GONE);
            editTextSupplier.setVisibility(View.GONE);

            textViewPrice.setVisibility(View.GONE);
            editTextPrice.setVisibility(View.GONE);
        }
    }

    private RelativeLayout mContainer;
    private ImageView mBackIV;
    private TTNativeExpressAd mTTAd;
    private Button buttonCopy;
    private TextView titleTextView;

    TTAdNative mTTAdNative;

    /**
     * Fallback banner, reached from loadExpressAd's error path after noAdCount was reset to 0.
     * Each onNoAD increments the shared counter and reloads while it is at most 3: counts 1, 2 and
     * 3 retry, and count 4 stops.
     */
    private void showAd() {
        banner = new UnifiedBannerView(this, "YOUR_GDT_BANNER_POS_ID", new UnifiedBannerADListener(){

            @Override
            public void onNoAD(AdError error) {
                noAdCount++;
                if(noAdCount <= 3) {
                    banner.loadAD();//重连广点通
                }
            }

            @Override
            public void onADReceive() {
                // A received ad clears the shared counter, so later failures get the full number
                // of retries again.
                noAdCount = 0;
            }

            @Override
            public void onADExposure() {
                //优量汇收到广告曝光后背景色恢复为默认
                mContainer.setBackgroundColor(getResources().getColor(R.color.white));
            }

            @Override
            public void onADClosed() {
                //优量汇关闭按钮被点击后背景色变透明
                mContainer.setBackgroundColor(getResources().getColor(R.color.trans));
            }

            @Override
            public void onADLeftApplication() {

            }

            @Override
            public void onADClicked() {

            }
        });
        banner.loadAD();
        mContainer.addView(banner, getUnifiedBannerLayoutParams());
    }

    /**
     * Full screen width in pixels, with height at width divided by 2.5. For example, a width of
     * 1080 gives 1080 / 2.5 = 432 pixels high.
     */
    private FrameLayout.LayoutParams getUnifiedBannerLayoutParams() {
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        return new FrameLayout.LayoutParams(screenSize.x, Math.round(screenSize.x / 2.5f));
    }

    private String getCsjBannerId() {
        return "YOUR_CSJ_BANNER_CODE_ID";
    }

    //穿山甲广告相关
    int screenWidth, screenWidthDp;
    float density;
    /**
     * Converts the pixel width to dp for the ad size. For example, 1080 pixels at density 2.75
     * gives 392.7, which the int cast truncates to 392.
     */
    private void initTTSDKConfig() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        density = dm.density;
        screenWidthDp = (int) (screenWidth / density);
        // The native ad loader is created here, so every loadExpressAd call depends on this method
        // having run first.
        mTTAdNative = TTAdManagerHolder.get().createAdNative(this);
    }

    private int noAdCount = 0;
    /**
     * Also used by the error retries and the 30-second dislike timer. Clearing the container first
     * stops an old ad or the fallback banner from stacking under the new one.
     */
    private void loadExpressAd(String codeId, int expressViewWidth, int expressViewHeight) {
        mContainer.removeAllViews();
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setAdCount(1)
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)//期望模板广告view的size,单位dp
                .build();
        //加载广告
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                mContainer.removeAllViews();
                // noAdCount is shared with the fallback banner. Counts 0 and 1 retry the express
                // ad, so there are two retries. Count 2 switches to the UnifiedBannerView and
                // starts the count again for its own retries.
                if (noAdCount <= 1) {
                    noAdCount++;
                    loadExpressAd(getCsjBannerId(), screenWidthDp, 100);
                } else if (noAdCount == 2) {
                    noAdCount = 0;
                    showAd();
                }
            }
            //注意：贴片出现后会自动调用onNativeExpressAdLoad回调，方法里设置render()和显示逻辑
            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // An empty result is ignored: no retry and no fallback follow.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                // The counter reset gives later errors the full retry sequence again. The white
                // background replaces the gray set after a dislike.
                noAdCount = 0;
                mContainer.setBackgroundColor(getResources().getColor(R.color.white));
                mTTAd = ads.get(0);
                mTTAd.setSlideIntervalTime(30*1000);//设置间隔
                // Listeners are bound before render so that onRenderSuccess can place the rendered
                // view.
                bindAdListener(mTTAd);
                startTime = System.currentTimeMillis();
                if (mTTAd != null)
                    mTTAd.render();
            }
        });
    }

    private long startTime =0;
    //加载模板广告：绑定广告
    private boolean mHasShowDownloadActive = false;
    private void bindAdListener(TTNativeExpressAd ad) {
        ad.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
            }

            @Override
            public void onAdShow(View view, int type) {
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
            }

            // The rendered view replaces whatever the container holds.
            @Override
            public void onRenderSuccess(View view, float width, float height) {
                mContainer.removeAllViews();
                mContainer.addView(view);
            }
        });

        // Always called with false here, so the SDK's default dislike popup is used.
        bindDislike(ad, false);
        // The download listener is attached only when the ad's interaction type is a download.
        if (ad.getInteractionType() != TTAdConstant.INTERACTION_TYPE_DOWNLOAD) {
            return;
        }
        ad.setDownloadListener(new TTAppDownloadListener() {
            @Override
            public void onIdle() {
            }

            @Override
            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                // Records that a download became active at least once; the flag is never reset.
                if (!mHasShowDownloadActive) {
                    mHasShowDownloadActive = true;
                }
            }

            @Override
            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
            }

            @Override
            public void onInstalled(String fileName, String appName) {
            }

            @Override
            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
            }
        });
    }

    /**
     * Stays null until the user dislikes an ad, when onSelected creates it to schedule the reload.
     */
    Handler handler = null;
    /**
     * Runs on the main thread through the handler and requests a new express ad with the same size
     * as the first request.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // handler自带方法实现定时器
            loadExpressAd(getCsjBannerId(), screenWidthDp, 100);
        }
    };
    /**
     * 使用完了每一个TTNativeExpressAd广告的时候，需要调用destroy()方法。
     */
    @Override
    protected void onDestroy() {
        // Releases both kinds of banner. It also removes a pending 30-second reload so that it
        // cannot run loadExpressAd after the activity is gone.
        super.onDestroy();
        if (banner != null) {
            banner.destroy();
        }
        if (mTTAd != null) {
            mTTAd.destroy();
        }
        if (handler != null) {
            handler.removeCallbacks(runnable);
            handler = null;
        }
    }

    /**
     * With customStyle true, the DislikeDialog is used only when the ad offers filter words, and
     * the method returns without binding any dislike UI otherwise. Both branches end by removing
     * the ad from the container when a reason is picked.
     */
    private void bindDislike(TTNativeExpressAd ad, boolean customStyle) {
        if (customStyle) {
            //使用自定义样式
            DislikeInfo dislikeInfo = ad.getDislikeInfo();
            if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                return;
            }

            final DislikeDialog dislikeDialog = new DislikeDialog(ItemDetailActivity.this, dislikeInfo);
            dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                @Override
                public void onItemClick(FilterWord filterWord) {
                    //用户选择不喜欢原因后，移除广告展示
                    mContainer.removeAllViews();

                }
            });
            dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                @Override
                public void onClick(PersonalizationPrompt personalizationPrompt) {
                }
            });
            ad.setDislikeDialog(dislikeDialog);
            return;
        }
        //使用默认模板中默认dislike弹出样式
        ad.setDislikeCallback(ItemDetailActivity.this, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                //用户选择不喜欢原因后，移除广告展示
                mContainer.removeAllViews();
                // After a reason is chosen, the gray background marks the empty slot. A new
                // Handler schedules the runnable to reload an ad 30 seconds later.
                mContainer.setBackgroundColor(getResources().getColor(R.color.bgGray));
                handler = new Handler();
                handler.postDelayed(runnable, 30*1000); // 开始Timer
            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onShow() {

            }
        });

    }

    /**
     * Set only by showAd, so it stays null unless the express ad failed three times in a row;
     * onDestroy checks for that.
     */
    private UnifiedBannerView banner = null;
}

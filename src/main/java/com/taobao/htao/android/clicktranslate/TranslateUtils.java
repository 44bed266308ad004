/*
 * Translates Chinese text in an Android view tree, or in JSON strings, into a target language with
 * an on-device ML Kit translator, and can put the original view text back. initTranslator must run
 * before any call that reaches the model, because those calls use the static translator it
 * creates. The view path walks a ViewGroup recursively, replaces each visible TextView's Chinese
 * text and hint when its translation arrives, and records the originals in a shared map that a
 * later restore pass reads and then clears. The JSON path numbers the qualifying strings in
 * depth-first order and translates each one through a size-limited cache and the model. Once every
 * result is back, it walks the same object again in the same order and writes the results in
 * place. All state is static and shared by every caller.
 */
package com.taobao.htao.android.clicktranslate;

import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.mlkit.nl.translate.TranslateLanguage;
import com.google.mlkit.nl.translate.Translation;
import com.google.mlkit.nl.translate.Translator;
import com.google.mlkit.nl.translate.TranslatorOptions;
import com.taobao.htao.android.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the reload hook with an empty body, so reload notifications change no translation
 * state; everything useful here lives in static members.
 */
public class TranslateUtils implements TranslateManager.ITranslateReload{

    /**
     * Chinese-to-target client built once by initTranslator and null until then, so any call that
     * gets past the early checks and the cache must come after initialization.
     */
    private static Translator translator;

    /**
     * Set after the first client is built; later initTranslator calls keep that client even when
     * they pass a different target language.
     */
    private static boolean isInit = false;

    /**
     * Matches a run of characters in the common CJK ideograph range; a single find() is this
     * class's test for whether a string needs translation.
     */
    private static Pattern zhPattern=Pattern.compile("[\u4e00-\u9fa5]+");
    /**
     * Matches http, https, ftp or file URLs; translate(Id, text, callback) returns any text
     * containing one unchanged.
     */
    private static Pattern urlPattern=Pattern.compile("(https?|ftp|file)://[-A-Za-z0-9+&@#/%?=~_|!:,.;]+[-A-Za-z0-9+&@#/%=~_|]");

    @Override
    public void onReload() {

    }

    /**
     * Builds the client on the first call only, then on every call asks it to fetch the language
     * model if absent; finish may be null and runs when that request completes, whether it
     * succeeded or failed.
     */
    public static void initTranslator(String targetLang, Runnable finish){

        if(!isInit) {
            TranslatorOptions options =
                    new TranslatorOptions.Builder()
                            .setSourceLanguage(TranslateLanguage.fromLanguageTag("zh"))
                            .setTargetLanguage(TranslateLanguage.fromLanguageTag(targetLang))
                            .build();
            translator = Translation.getClient(options);

            isInit = true;
        }

        // The download is requested even when the client already existed, so a repeated call still
        // waits for the model before running finish.
        translator.downloadModelIfNeeded().addOnCompleteListener(new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {

                if(finish != null){
                    finish.run();
                }

            }
        });
    }

    /**
     * Guards only the synchronous tree walk in translateViewGroup; translations complete later in
     * Task listeners, after this flag has been cleared again.
     */
    private static AtomicBoolean isTranslate = new AtomicBoolean(false);
    /**
     * Original text and hint for each view, keyed by the view's hashCode as a string, with a
     * "-hint" suffix for hints; translation listeners fill it and the restore pass reads it.
     */
    private static Map<String, String> srcStringMap = new HashMap<>(100);

    /**
     * JSON keys whose scalar values are neither collected nor replaced; objects or arrays stored
     * under these keys are still walked into.
     */
    private static Set<String> notTransSet = new HashSet<String>(){
        {
            add("sellerNick");
            add("fbt2User");
        }
    };

    /**
     * isSrc true translates visible Chinese text into the target language, and false restores the
     * stored originals. The toast is shown on every call, even when another walk is running and
     * this call does nothing else.
     */
    public static void translateViewGroup(ViewGroup viewGroup, boolean isSrc){

        // 显示loading
        Toast.makeText(viewGroup.getContext(),
                viewGroup.getContext().getString(R.string.htao_start_translate),
                Toast.LENGTH_SHORT).show();

        // compareAndSet lets only one caller walk at a time; a call that loses the race skips the
        // walk entirely instead of waiting.
        if(isTranslate.compareAndSet(false, true)){
            //开始翻译
            translateViewGroupInner(viewGroup, isSrc);

            isTranslate.set(false);
        }
        // After a restore pass the stored originals are dropped, so a second restore with no
        // translate pass in between changes nothing; a translate pass keeps them for the next
        // restore.
        if(!isSrc){
            srcStringMap.clear();
        }
    }

    /**
     * Depth-first visit of the children: TextViews are handled directly, nested groups are
     * recursed into, and all other views are ignored.
     */
    private static void translateViewGroupInner(ViewGroup viewGroup, boolean isSrc){
        int childCount = viewGroup.getChildCount();
        for(int i=0; i<childCount; i++){
            View view = viewGroup.getChildAt(i);
            if(view instanceof TextView){

                translateView((TextView) view, isSrc);

            }else if(view instanceof ViewGroup){

                translateViewGroupInner((ViewGroup) view, isSrc);

            }
        }
    }

    private static void translateView(final TextView view, boolean isSrc){
        try {
            // Hidden views are skipped in both modes, so a view hidden after translation keeps its
            // translated text through a restore pass and stays in srcStringMap until that pass
            // clears it.
            if(view.getVisibility() == View.VISIBLE){

                if(isSrc){

                    CharSequence src = view.getText();
                    Matcher m = zhPattern.matcher(src);

                    // Text and hint are checked and sent separately, so a view can have its hint
                    // translated while its text stays untouched, or the reverse.
                    if(m.find()){
                        translate(src.toString()).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if(task.isSuccessful()){
                                    // The original is saved only on success and is read from the
                                    // view at completion time, so restore brings back whatever the
                                    // view showed just before the translation was applied; a
                                    // failed translation leaves both the view and the map
                                    // unchanged.
                                    srcStringMap.put(view.hashCode() + "", view.getText().toString());
                                    view.setText(task.getResult());

                                    view.postInvalidate();

                                }
                            }
                        });
                    }

                    CharSequence src2 = view.getHint();
                    m = zhPattern.matcher(src2);

                    if(m.find()){
                        translate(src2.toString()).addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(@NonNull Task<String> task) {
                                if(task.isSuccessful()){

                                    // Unlike the text case, the original saved for the hint is the
                                    // value captured when the request was sent.
                                    srcStringMap.put(view.hashCode() + "-hint", src2.toString());
                                    view.setHint(
                                            task.getResult());

                                }
                            }
                        });
                    }
                }else{

                    // Restore finds an entry only for a view whose hashCode matches the one used
                    // when saving.
                    String srcString = srcStringMap.get(view.hashCode() + "");
                    if(srcString != null){
                        view.setText(srcString);

                        view.postInvalidate();
                    }

                    String srcString2 = srcStringMap.get(view.hashCode() + "-hint");
                    if(srcString2 != null){
                        view.setHint(srcString2);

                        view.postInvalidate();
                    }

                }
            }
        } catch (Exception e) {
            // An exception while reading or updating a view is printed, and the remaining steps
            // for that view are skipped.
            e.printStackTrace();
        }

    }

    /**
     * Chains model download and translation into one Task, so listeners see a single outcome. A
     * failed download becomes a failed result that carries the download's exception, or a generic
     * one when the task reports none.
     */
    private static Task<String> translate(String text){

        return translator.downloadModelIfNeeded()
                .continueWithTask(new Continuation<Void, Task<String>>() {
                    @Override
                    public Task<String> then(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            return translator.translate(text);
                        } else {
                            Exception e = task.getException();
                            if (e == null) {
                                e = new Exception("unknow");
                            }
                            return Tasks.forException(e);
                        }
                    }
                });
    }

    /**
     * Callback for translate(Id, text, callback): receives the caller's Id back together with
     * either the translated text or the original text.
     */
    public interface ItranslateFinish{
        void onFinish(String Id, String text);
    }

    /**
     * Holds at most 500 source-to-translation pairs and evicts the least recently used; it starts
     * with fixed pairs and gains each successful model result, and a hit skips the model entirely.
     */
    private static LruCache<String, String> transCache = new LruCache<String, String>(500){
        {
            put("扫一扫", "scan");
            put("猜你喜欢", "Guess you like");
            put("黄金手饰", "Golden hand");
            put("高手林立", "High master forest");
            put("帽子", "Hat");
            put("休闲裤", "Casual trousers");
            put("蓝牙耳机", "Bluetooth earphone");
            put("笔记本/记事本/手帐", "Notebook / Notepad / Handbook");
            put("吸尘器", "Vacuum cleaner");
            put("更多", "More");
            put("每日好店", "Daily good shop");
            put("万能市集", "Universal market");
            put("物流中心", "Logistics Center");
            put("新手指引", "New guide");
            put("帮助&服务", "Help & service");
            put("分类", "Classification");
            put("热卖类目", "Hot category");
            put("书桌", "Desk");
            put("中性笔", "Neutral pen");
            put("套装", "Set");
            put("厨房置物架", "Kitchen platform");
            put("地垫", "Carpet");
            put("淘宝江湖", "Taobao Lake");
            put("T恤", "T-shirt");
            put("深藏不露", "Deeply disclosed");
            put("货到付款", "Come to payment");
            put("口碑商品", "Putin goods");
            put("支持信用卡支付的商品", "Support for credit card payments");
            put("支持信用支付的商品", "Support for credit payment");
            put("普通商品", "Ordinary goods");
            put("盒马跨境GO(线下体验店)商品", "Box horse cross-border Go (line undershouse) goods");
            put("盒马跨境GO商品", "Box horse cross-border GO goods");
            put("盒马商品", "Boxes");
            put("天猫会员店商品", "Day cat membership store");
            put("阿里健康O2O商品", "Ali Health O2O goods");
            put("库存紧张", "Stock illustration");
            put("饿了么商品", "Is the murrogant");
            put("盒马集市", "Box Muvena City");
            put("天猫同城购", "Days cat with city");
            put("天猫无忧购", "Tianchex is free of charge");
            put("盒马鲜生·自提", "Boxes Freshmanships");
            put("限购5件", "Short-quote 5");
            put("亲，飞猪旅行购的宝贝不能和其他宝贝一起结算哦", "Affinity, boat travel to buy baby can not set up with other babies");
            put("预售商品不能移入收藏夹", "Sparks can not be moved to favorites");
            put("确定删除预售商品吗？", "Are you sure you want to delete re-sold goods?");
            put("删除后预售宝贝可在待付款-预售定金页查看，在预售定金页您可再次加入购物车，与其他宝贝合并下单。", "Remove the pre-sale baby can be paid on the pre-sale deposit page to view the inventory page, and you can add a shopping cart again and the next single baby.");
            put("天猫超市", "Tianche supermarket");
            put("天猫超市-直发", "Tianche Supermarket - straight hair");
            put("全选", "Select all");
            put("结算(0)", "Settlement (0)");
            put("合计:", "Total:");
            put("亲，本次订单支持信用支付的商品不能和其他店铺一起结算哦", "Affirmament, this order support credit payment can not be with other shops settlement Oh");
            put("亲，天猫国际的宝贝不能和其它店铺一起结算哦", "Affinity, the day of the cat international cable can not set up with other shops");
            put("亲，本次订单支持信用卡支付的商品不能和其他店铺一起结算哦", "Affirmament, this order support credit card payment of goods can not be with other shops settlement Oh");
            put("萧乐器短箫初学箫中剑箫笛紫竹专业洞箫裂冰长排南箫八孔萧薇安萧", "Xiao Music Short Fly Asian Beijing Xiang Xiang flute flute Purple branch professional hole flight fraction long south royallets Xiao Xiao Wei Xiao");
            put("亲，阿里健康O2O送药上门的宝贝不能和其它店铺一起结算哦", "Affinically, the health of Ohi Health O2O delivery and gaine can not be set with other shops");
            put("比加入时降￥60.00", "Based on the addition time");
            put("亲，天猫超市不能与其他店铺一起结算", "Affinity, the Tianche Super City can not set up with other shops");
            put("宝贝已不能购买，请联系卖家", "Baby can not be purchased please contact the seller");
            put("亲，同城购的宝贝不能和其他店铺一起结算哦", "Affinity, with the city of the baby can not be with other shops settlement oh");
            put("Five Snakes Puzzle五蛇GM同款拼图九级异形解谜烧脑益智玩具拼图", "Five Snakes Puzzle Five snake GM same puzzle nine-level soda puzzle burning brain puzzle toy puzzle");
            put("亲，飞猪预售的宝贝不能和其他宝贝一起结算哦", "Affinity, flying boiled pre-sale baby can not set up with other babies");
            put("五蛇拼图", "Five snakes puzzle");
            put("亲，天猫全球官方店的宝贝不能和其他店铺一起结算哦", "Affinity, Tian Tong Global Official Shop Baby Can not with other shops settlement Oh");
            put("购物车(6)", "Shopping Cart (6)");
            put("中银科技", "Bank of Technology");
            put("凑单", "Care");
            put("亲，饿了么宝贝不能和其他店铺一起结算哦", "Hard, hungry can not be able to come with other shops to set up Oh");
            put("亲，口碑的宝贝不能和其他店铺一起结算哦", "Affinity, the mouth of the baby can not be with other shops to set up the oh");
            put("亲，天猫商超的宝贝不能跨店铺购买哦", "Affinity, the catcopics of the baby can not be able to surpline the shop");
            put("亲，盒马跨境GO的商品不能和其他店铺一起结算哦", "Affinity, casual casual billion billion products can not be with other shops settlement Oh");
            put("无限拼图工作室", "Unlimited puzzle studio");
            put("亲，盒马集市的商品不能和其他店铺一起结算哦", "Affinity, box male items can not be with other shops settlement Oh");
            put("亲，盒马的宝贝不能和其他店铺一起结算哦", "Affinity, boxing baby can not be with other shops settlement oh");
            put("白色", "White");
            put("失效", "Invalid");
            put("商品库存不足", "Goods inventory inventory");
            put("亲，阿里旅行的宝贝不能和其他店铺一起结算哦", "Affinically, travel to the city can not meet with other shops");
            put("亲，居然之家同城站宝贝不能和其他店铺一起结算哦", "Affordable, home of the city station can not be able to have some billings with other shops");
            put("亲，平台OTC的宝贝不能和其他店铺宝贝一起结算哦", "Affairs, platform OTC baby can not be baked with other shops with o");
            put("亲，饿了么新零售的宝贝不能和其他店铺一起结算哦", "His, hungry new retail baby can not be with other shops settlement oh");
            put("秋冬上新，全场每满200减20！", "Autumn and winter new, the whole body of 20 o'clock 20!");
            put("请分开结算以下商品", "Please separate the following items");
            put("亲，鲜美菜场和一小时达店铺的宝贝不能和其他宝贝一起结算哦", "Affinity, delicious and vegetables and one hour to shop can not baut with other babies");
            put("请编辑宝贝类型", "Please edit the baby type");
            put("勾选商品太多啦，优惠金额请在结算页查看哦～", "Tick the goods too much, the amount of money please in the settlement page to see Oh ~");
            put("品名", "Name");
            put("省份", "Province");
            put("中国大陆地区", "China's mainland area");
            put("包装方式", "Packaging way");
            put("宝贝好不好，问问已买的人", "Baby good bad and ask someone who has been buying");
            put("问大家", "Ask everyone");
            put("花呗分期(可选)", "Flower ranma (s)");
            put("金牌卖家", "Golden sell home");
            put("包装规格", "Packaging specifications");
            put("生产年份", "Production year");
            put("全网爆卖10000+件", "Network burst of sales of 10,000 + pieces");
            put("看了又看", "Look and see");
            put("上市时间", "Listing time");
            put("货号", "Item number");
            put("款式", "Style");
            put("价格区间", "Price range");
            put("质量不错", "Quality is good");
            put("清晰度强", "Clarity");
            put("服务到位", "Service in place");
            put("看包装很好", "Look at the package");
            put("进店逛逛", "Started to store");
            put("全部宝贝", "All baby");
            put("花呗分期", "Flower ranma stage");
            put("假一赔四", "Fake a fortune");
            put("正品保障，假一赔四", "Authenticity, fake a liter");
            put("滑\n动\n查\n看\n更\n多\n宝\n贝", "Slide to see more treasure");
            put("请选择颜色分类", "Please select color classification");
            put("价格", "Price");
            put("促销", "Promotion");
            put("新风尚价", "New wind price");
            put("基础保障", "Basic protection");
            put("上门取退", "Get on the door");
            put("极速退款", "Very refund");
            put("七天无理由退换", "Seven days no reason to return");
            put("此商品活动中，请尽快购买！", "Please do it as soon as possible for this product activity!");
            put("领取", "To get the");
            put("多日达", "Do not reach up to date");
            put("快递: 免运费", "Express: free shipping");
            put("宝贝描述", "Baby description");
            put("卖家服务", "Seller service");
            put("物流服务", "Logistics service");
            put("高", "High");
            put("问大家(1)", "Ask everyone (1)");
            put("品牌", "Brand");
            put("功能", "Features");
            put("产地", "Origin");
            put("中国", "China");
            put("颜色分类", "Color classification");
            put("使用方式", "Use the way");
        }
    };

    /**
     * Each path that returns normally calls back once. These checks run in order, and each one
     * returns the input unchanged: longer than 512 characters, contains a URL, or contains no
     * Chinese. A cache hit returns the stored translation. All of these call back synchronously;
     * otherwise the callback comes later from the Task listener.
     */
    public static void translate(String Id, String text, ItranslateFinish callback) {
        // For example, a 600-character Chinese paragraph is handed back as is, and it is neither
        // cached nor sent to the model.
        if(text.length() > 512){
            //超过512的字符直接回调
            callback.onFinish(Id, text);
            return;
        }

        // find() rather than matches(), so a URL anywhere in the text keeps the whole string
        // untranslated, not just the URL part.
        Matcher m = urlPattern.matcher(text);
        if(m.find()){
            //包含链接
            callback.onFinish(Id, text);
            return;
        }

        if (!zhPattern.matcher(text).find()) {
            //无须翻译
            callback.onFinish(Id, text);
            return;
        }

        // Keyed by the exact full string, so a string that differs only by spacing or punctuation
        // misses the cache.
        String transCacheText = transCache.get(text);
        if(transCacheText != null){
            callback.onFinish(Id, transCacheText);
            return;
        }

        // Same download-then-translate chain as translate(String), repeated here so that this
        // listener can both cache the result and report it.
        translator.downloadModelIfNeeded()
                .continueWithTask(new Continuation<Void, Task<String>>() {
                    @Override
                    public Task<String> then(@NonNull Task<Void> task) {
                        if (task.isSuccessful()) {
                            return translator.translate(text);
                        } else {
                            Exception e = task.getException();
                            if (e == null) {
                                e = new Exception("unknow");
                            }

                            return Tasks.forException(e);
                        }
                    }
                })
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(@NonNull Task<String> task) {
                        if (task.isSuccessful()) {

                            // Only successes are cached, so a string that fails is sent to the
                            // model again on every call.
                            transCache.put(text, task.getResult());

                            callback.onFinish(Id, task.getResult());
                        } else {

                            // On failure the caller still gets a value, the original text, so
                            // translateJson always has something to write back at this position.
                            callback.onFinish(Id, text);

                        }
                    }
                });
    }

    /**
     * Callback for translateJson; it receives the input object after replacement, or the untouched
     * input when nothing qualified.
     */
    public interface ITranslateJsonFinish{
        void onFinish(JSONObject json);
    }

    /**
     * Upper bound on the shared counter that numbers collected strings; collection and replacement
     * both stop at it, so their numbering stays aligned and later strings stay untranslated. A
     * Chinese key and its value can both be counted after one check, so up to 151 can be numbered.
     */
    private static int JSON_MAX_COUNT = 150;
    /**
     * 把json中字符串都翻译。
     */
    public static void translateJson(JSONObject json, ITranslateJsonFinish finishCallback){
        // Defaults to translating values only, never keys.
        translateJson(json, false, finishCallback);
    }

    /**
     * Works in two passes over the same object. getAllStringFromMap numbers each qualifying string
     * "0", "1", ... in depth-first order, and each string is translated under its number. When the
     * completion count reaches the number collected, replaceStringFromMap walks the object again
     * with a fresh counter and writes each position's result into the input object, which is then
     * passed to finishCallback.
     */
    public static void translateJson(JSONObject json, boolean keyTrans, ITranslateJsonFinish finishCallback){

        // Concurrent map because results arrive both synchronously inside the loop below and later
        // from Task listeners.
        ConcurrentHashMap<String, String> replaceMap = new ConcurrentHashMap<>();

        // Example: for {"a":"你好","b":["世界",3]} this yields {"0":"你好","1":"世界"}; replacement later
        // visits a and then b[0] in the same order and takes entries "0" and "1", while 3 is left
        // as is.
        Map<String,String> srcMap = getAllStringFromMap(json, new AtomicInteger(0), keyTrans);

        // When nothing qualifies, the callback fires at once with the untouched input, because
        // otherwise the completion count could never reach the total.
        if(srcMap.isEmpty()){
            finishCallback.onFinish(json);
            return;
        }

        // Counts finished positions; the completion that brings it to srcMap.size() triggers
        // replacement, so replacement runs once and only after every result is in.
        final AtomicInteger isFinishCount = new AtomicInteger(0);

        for(String key : srcMap.keySet()){

            String value = srcMap.get(key);

            // A string over 512 characters that starts with a brace is treated as embedded JSON
            // and translated recursively, and the translated JSON's text becomes this position's
            // result; shorter strings that start with a brace take the plain path.
            if(value.length() > 512 && value.startsWith("{")){
                try {
                    //包含json
                    translateJson(new JSONObject(value), keyTrans, new ITranslateJsonFinish() {
                        @Override
                        public void onFinish(JSONObject childJson) {
                            replaceMap.put(key, childJson.toString());

                            int count = isFinishCount.incrementAndGet();
                            //全部满足条件，开始替换
                            if(count == srcMap.size()){
                                JSONObject replaceJson = replaceStringFromMap(json, replaceMap, new AtomicInteger(0), keyTrans);

                                finishCallback.onFinish(replaceJson);
                            }
                        }
                    });
                } catch (Exception e) {
                    // If it does not parse, the original string is kept for this position and is
                    // still counted, so the total is still reached.
                    replaceMap.put(key, value);

                    int count = isFinishCount.incrementAndGet();
                    //全部满足条件，开始替换
                    if(count == srcMap.size()){
                        JSONObject replaceJson = replaceStringFromMap(json, replaceMap, new AtomicInteger(0), keyTrans);

                        finishCallback.onFinish(replaceJson);
                    }

                }
            }else{
                //只翻译string
                translate(key, value, new ItranslateFinish() {
                    @Override
                    public void onFinish(String Id, String text) {
                        // Id is the counter key, so the result lands under the position number
                        // that replacement will ask for.
                        replaceMap.put(Id, text);

                        int count = isFinishCount.incrementAndGet();
                        //全部满足条件，开始替换
                        if(count == srcMap.size()){
                            JSONObject replaceJson = replaceStringFromMap(json, replaceMap, new AtomicInteger(0), keyTrans);

                            finishCallback.onFinish(replaceJson);
                        }
                    }
                });
            }
        }
    }

    /**
     * Must make the same choices as getAllStringFromMap: same key order, same notTransSet skip,
     * same Chinese test and same limit. Each counter value then points to the string collected at
     * that position, and changing one walk without the other shifts every later result.
     */
    private static JSONObject replaceStringFromMap(JSONObject json, ConcurrentHashMap<String, String> replaceMap, AtomicInteger appendCount, boolean keyTrans){

        // Once the limit is reached, the rest of the object is returned unchanged, and its values
        // stay in Chinese.
        if(appendCount.get() >= JSON_MAX_COUNT){
            return json;
        }

        // Keys are copied first because the loop removes and re-adds keys when translating them,
        // which would disturb a live key iterator.
        Iterator<String> iterator = json.keys();

        List<String> keyList = new ArrayList<>();
        while(iterator.hasNext()){
            keyList.add(iterator.next());
        }

        for(String key : keyList){

            try {
                Object value = json.get(key);

                if(value instanceof JSONObject){
                    replaceStringFromMap((JSONObject) value, replaceMap, appendCount, keyTrans);
                }else if(value instanceof JSONArray){
                    replaceStringFromArray((JSONArray) value, replaceMap, appendCount, keyTrans);
                }else{
                    if(!notTransSet.contains(key)) {

                        if(appendCount.get() >= JSON_MAX_COUNT){
                            return json;
                        }

                        // Key translation removes the old key and stores the value under the
                        // translated key from the next position; the value takes the following
                        // position only if it contains Chinese, as during collection. Example:
                        // "名":"值" collected as 4 and 5 becomes replaceMap["4"]:replaceMap["5"].
                        if(keyTrans && zhPattern.matcher(key).find()){

                            json.remove(key);
                            key = replaceMap.get(appendCount.getAndIncrement() + "");

                            String valueStr = value.toString();
                            if(zhPattern.matcher(valueStr).find()) {

                                json.put(key, replaceMap.get(appendCount.getAndIncrement() + ""));
                            }else{
                                json.put(key, valueStr);
                            }

                        }else {
                            // A value without Chinese, including every number and boolean, keeps
                            // its original object and type; a Chinese scalar is replaced by its
                            // translated string.
                            String valueStr = value.toString();
                            if (zhPattern.matcher(valueStr).find()) {
                                json.put(key, replaceMap.get(appendCount.getAndIncrement() + ""));
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return json;
    }

    /**
     * Array counterpart of the replacement walk: only String elements are candidates, those
     * containing "SUCCESS::" are skipped, and, like getAllStringFromArray, it does not check the
     * limit itself.
     */
    private static JSONArray replaceStringFromArray(JSONArray jsonArray, ConcurrentHashMap<String, String> replaceMap, AtomicInteger appendCount, boolean keyTrans){

        int length = jsonArray.length();

        for(int i=0; i<length; i++){
            try {

                Object jsonObject = jsonArray.get(i);
                if(jsonObject instanceof JSONObject){
                    replaceStringFromMap((JSONObject)jsonObject, replaceMap, appendCount, keyTrans);
                }else if(jsonObject instanceof JSONArray){
                    replaceStringFromArray((JSONArray)jsonObject, replaceMap, appendCount, keyTrans);
                }else if(jsonObject instanceof String){
                    String value = jsonObject.toString();
                    if(!value.contains("SUCCESS::") && zhPattern.matcher(value).find()) {
                        jsonArray.put(i, replaceMap.get(appendCount.getAndIncrement() + ""));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return jsonArray;
    }

    /**
     * 递归json中所有字符
     */
    private static Map<String,String> getAllStringFromMap(JSONObject json, AtomicInteger appendCount, boolean keyTrans){

        // Results from nested containers are merged in; one AtomicInteger is shared across the
        // whole walk, so counter keys are unique and merging never overwrites an entry.
        Map<String,String> strMap = new HashMap<>();

        Iterator<String> keys = json.keys();

        // The limit is checked here and again before each scalar, so a nested object reached after
        // the limit contributes nothing.
        if(appendCount.get() >= JSON_MAX_COUNT){
            return strMap;
        }

        while(keys.hasNext()){
            try {
                String key = keys.next();
                Object value = json.get(key);
                if(value instanceof JSONObject){
                    Map<String,String> childStrMap = getAllStringFromMap((JSONObject)value, appendCount, keyTrans);
                    strMap.putAll(childStrMap);
                }else if(value instanceof JSONArray){
                    Map<String,String> childStrMap = getAllStringFromArray((JSONArray)value, appendCount, keyTrans);
                    strMap.putAll(childStrMap);
                }else {

                    if(!notTransSet.contains(key)){

                        if(appendCount.get() >= JSON_MAX_COUNT){
                            return strMap;
                        }

                        // With keyTrans, a Chinese key is numbered before its value, so a key and
                        // a value that are both Chinese take two consecutive numbers.
                        if(keyTrans && zhPattern.matcher(key).find()){
                            strMap.put(appendCount.getAndIncrement() + "", key);
                        }

                        // Non-string scalars are tested by their text form; numbers, booleans and
                        // null never match, so only Chinese text is collected.
                        String valueStr = value.toString();
                        if(zhPattern.matcher(valueStr).find()) {
                            strMap.put(appendCount.getAndIncrement() + "", value.toString());
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }


        return strMap;
    }

    /**
     * Array counterpart of the collection walk: only String elements are collected, nested arrays
     * and objects are recursed into, and the limit is not checked here.
     */
    private static Map<String,String> getAllStringFromArray(JSONArray jsonArray, AtomicInteger appendCount, boolean keyTrans){

        Map<String,String> strMap = new HashMap<>();

        int length = jsonArray.length();

        for(int i=0; i<length; i++){
            try {

                Object jsonObject = jsonArray.get(i);
                if(jsonObject instanceof JSONObject){
                    Map<String,String> childStrMap = getAllStringFromMap((JSONObject)jsonObject, appendCount, keyTrans);
                    strMap.putAll(childStrMap);
                }else if(jsonObject instanceof JSONArray){
                    Map<String,String> childStrMap = getAllStringFromArray((JSONArray)jsonObject, appendCount, keyTrans);
                    strMap.putAll(childStrMap);
                }else if(jsonObject instanceof String){
                    String value = jsonObject.toString();
                    // Strings containing "SUCCESS::" are left out here and in
                    // replaceStringFromArray alike; this rule applies only to array elements, not
                    // to values stored under object keys.
                    if(!value.contains("SUCCESS::") && zhPattern.matcher(value).find()) {
                        strMap.put(appendCount.getAndIncrement() + "", value);
                    }

                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return strMap;
    }

}

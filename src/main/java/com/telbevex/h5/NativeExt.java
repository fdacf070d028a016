/*
 * Connects the web pages of a Cordova app to native code. execute switches on the action name sent
 * from JavaScript and does one of three things: replies at once, posts work to the UI thread, or
 * hands the request on to CordovaExtension.callback, Umeng or Ydext. The navigation actions
 * describe the next page as JSON in the static eObj, press back, and pass that JSON to
 * CordovaExtension.open. Page state sits in static fields that all instances share: folder,
 * action, params and pathJsonStr are read here, and pathJsonStr is cleared once the data init
 * action has returned it. The static callbackFrom methods reply later through the callbackContext
 * saved by the latest execute call on the most recently initialized instance, so initialize must
 * have run first.
 */
package com.telbevex.h5;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.velritor.extension.Umeng;
import org.velritor.extension.Ydext;
import org.velritor.h5.CordovaExtension;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeExt extends CordovaPlugin {
    /**
     * Decides whether the share action keeps a port: the port is dropped when this is "www". It is
     * also copied into each navigation object under "www". share dereferences it, so it must be
     * non-null by then.
     */
    public static String folder;
    /**
     * Returned to the page unchanged by the data init action.
     */
    public static String action;
    /**
     * Handed out once by data init, then reset to "". The empty string means there is nothing to
     * send.
     */
    public static String pathJsonStr="";
    /**
     * Expected to be JSON object text. goEbook and eBookBackPartriarch parse it and strip its
     * toPath key; the other navigation actions pass it on as raw text.
     */
    public static String params;
    /**
     * Replaced by every navigation case. The posted runnable reads this static field when it runs,
     * not when it is posted.
     */
    public static JSONObject eObj;//跳转页面时传给CordovaExtension.open的参数


    /**
     * The most recently initialized plugin instance. It stays null until initialize runs, and
     * while it is null the static callbacks only log.
     */
    private static NativeExt me = null;

    private static String TAG = "NativeExt.java.hx:";
    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        super.initialize(cordova, webView);
        // Gives the static callbacks an instance whose callbackContext they can answer.
        me = this;
    }

    /**
     * Activity results are only logged; no result is forwarded to the page.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        Log.i("NativeExt.java:", "requestCode=" + requestCode + " resultCode=" + resultCode + " intent=" + intent);
    }

    /**
     * Overwritten on every execute call, so a static callback always answers the most recent
     * request, whatever its action was.
     */
    private CallbackContext callbackContext;
    private String lastAct;

    @Override
    public boolean execute(String act, JSONArray args, CallbackContext callbackContext) throws JSONException {
        Log.i("TelbevexExt.java.hx:", "action=" + action);
        Log.i("TelbevexExt.java.hx:", " act："+act+"JSONArray args："+args.toString()+"CallbackContext："+callbackContext);
        // Saved before the switch so that actions which reply later, such as camera, can still be
        // answered.
        this.callbackContext = callbackContext;
        lastAct = act;
        boolean retr;
        final Activity con = this.cordova.getActivity();
        switch (act) {
            // moveTaskToBack(true) sends the whole task to the background instead of finishing the
            // activity. The success reply is sent first, while the page is still active.
            case "exit":
                callbackContext.success();
                cordova.getActivity().moveTaskToBack(true);
                retr = true;
                break;
            // Cordova does not call execute on the UI thread, so onBackPressed is posted there.
            case "back":
                callbackContext.success();
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        cordova.getActivity().onBackPressed();
                    }
                });
                retr = true;
                break;
            // args[0] is a user id and args[1] an event key, both passed to Ydext. No reply is
            // sent to the page.
            case "event":
                Log.i("@event", "统计事件" + args.toString());
                String useId = args.getString(0);
                String key = args.getString(1);
                Ydext.nativeDataCollection(useId,key,con);
                retr = true;
                break;
            // Needs at least two arguments; fewer gets an error reply. args[0] names the target,
            // and "share" is handled apart from all other targets.
            case "go":
                Log.i("@go", "前往的命令：" + args.toString());
                if(args.length() >= 2) {
                    final String target = args.getString(0);
                    final String target_param = args.getString(1);
                    Log.i("NativeExt.java ", "target：" + target);
                    // For share, args[1] is an array. Element 0 is a comma-separated
                    // "scheme,host[,port]" string with single quotes; elements 1 and 2 are the
                    // URL-encoded title and content.
                    if(target.equals("share")) {
                        JSONArray param_arr = args.getJSONArray(1);
                        Log.i("@share", "分享内容：" + param_arr.toString());

                        for (int i = 0; i < param_arr.length(); i++) {
                            Log.i("@param_arr", " " + i + "：" + param_arr.getString(i));
                        }
                        // The regex "\\," matches a literal comma. At least two parts are needed,
                        // otherwise sarr[1] throws.
                        String[] sarr = param_arr.getString(0).split("\\,");
                        for (int i = 0; i < sarr.length; i++) {
                            Log.i("@sarr", " " + i + "：" + sarr[i]);
                        }
                        final String http = sarr[0].replace("'", "");
                        String url1 = sarr[1].replace("'", "");
                        String url = "";
                        String title = "";
                        String content = "";
                        url += http + "://";
                        url += url1;
                        if (folder.equals("www")) {
                            Log.i("@www", "" + url);
                        } else {
                            if (sarr.length > 2) { //第3个值为端口号
                                Log.i("@www_test", "：" + sarr[2]);
                                url += ":" + sarr[2].replace("'", "");
                            }
                        }
                        // If decoding throws UnsupportedEncodingException, title and content stay
                        // empty strings and sharing still goes ahead.
                        try {//解码，以防中文乱码
                            title = URLDecoder.decode(param_arr.getString(1), "utf-8");
                            content = URLDecoder.decode(param_arr.getString(2), "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        Log.i("@url", "：" + url);
                        // Any CJK characters in the host are moved to the end in encoded form; see
                        // filterChinese.
                        url = filterChinese(url); //含中文时进行编码
                        Log.i("@url", "：" + url);
                        Log.i("@title", "：" + title);
                        Log.i("@content", "：" + content);

                        // The share path sends no success or error reply to the page.
                        Umeng.NativeExtShare(title, content, url, con);

                        retr = true;
                    } else {
                        Log.i("@go", "前往的命令：" + args.toString());
                        Log.i("@target_param","Cordova交互参数："+target_param);
                        // Any target other than share gets its success reply before the UI work is
                        // posted.
                        callbackContext.success();
                        cordova.getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Log.i("java.hx:", "切换到主界面activity");
                                // Inside the runnable the order is fixed: back press first, then
                                // the host is told the target and its parameter, then the activity
                                // is finished.
                                cordova.getActivity().onBackPressed();
                                if(CordovaExtension.callback !=null){
                                    CordovaExtension.callback.call2("go",target,target_param);
                                }
                                if (cordova != null && cordova.getActivity() != null) {
                                    cordova.getActivity().finish();
                                }
                            }
                        });
                        retr = true;
                    }


                } else {
                    callbackContext.error("Error: the param length need >= two.");
                    retr = true;
                }
                break;
            // If params is not valid JSON object text, the JSONException is caught after url and
            // action are set. eObj then holds only those two keys and is still opened.
            case "goEbook":
                Log.i("@goEbook","Cordova页面直接前往错题拍拍："+args.toString());

                eObj = new JSONObject();
                try {
                    eObj.put("url","ebookpictrue/index.html");
                    eObj.put("action","EBookPictrue");
                    // Example: params {"a":1,"toPath":"x"} is stored as "{"a":1}".
                    JSONObject ebo = new JSONObject(params);
                    if(ebo!=null&&ebo.has("toPath")){
                        ebo.remove("toPath");
                        System.out.println("处理了的Json "+ebo.toString());
                        eObj.put("params", ebo.toString());
                    }else{
                        eObj.put("params", params);
                    }
                    eObj.put("www", folder);
                    // The optional second argument must be a JSON array; it is stored as an array,
                    // not as text.
                    if(args.length()>=2)
                        eObj.put("pathJsonStr", args.getJSONArray(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(eObj != null){
                    Log.i("@goEbook","Cordova页面直接前往错题拍拍的参数："+eObj.toString());
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The current page is backed out of before the new one is opened.
                            cordova.getActivity().onBackPressed();
                            CordovaExtension.open(eObj.toString());
                        }
                    });
                }
                retr = true;
                break;
            // Unlike goEbook, params is passed on unparsed and no pathJsonStr is added.
            case "gomyteam":
                Log.i("@goEbook","Cordova页面(净化妖精)直接前往星座战争内页："+args.toString());
                eObj = new JSONObject();
                try {
                    eObj.put("url","xingzuo/myteam.html");
                    eObj.put("action","XingZuo");
                    eObj.put("params",params);
                    eObj.put("www",folder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(eObj != null) {
                    Log.i("@goEbook","Cordova页面直接前往进化妖精内页：我的战队："+eObj.toString());
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().onBackPressed();
                            CordovaExtension.open(eObj.toString());
                        }
                    });
                }
                retr = true;
                break;
             // Built the same way as goEbook, but it opens the patriarch page.
             case "eBookBackPartriarch":
                Log.i("@goEbook","Cordova页面(错题拍拍)直接前往家长专区："+args.toString());
                eObj = new JSONObject();
                try {
                    eObj.put("url","patriarch/index.html");
                    eObj.put("action","Patriarch");
                    JSONObject ebo = new JSONObject(params);
                    if(ebo!=null&&ebo.has("toPath")){
                        ebo.remove("toPath");
                        System.out.println("处理了的Json "+ebo.toString());
                        eObj.put("params", ebo.toString());
                    }else{
                        eObj.put("params", params);
                    }
                    eObj.put("www", folder);
                    if(args.length()>=2)
                        eObj.put("pathJsonStr", args.getJSONArray(1));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(eObj != null) {
                    Log.i("@goEbook","Cordova页面直接前往家长专区的参数："+eObj.toString());
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().onBackPressed();
                            CordovaExtension.open(eObj.toString());
                        }
                    });
                }
                retr = true;
                break;
            // Opens the ebook page with params unchanged.
            case "eBookPictrueBackEBook":
                Log.i("@goEbook","Cordova页面(错题拍拍)直接前往净化妖精："+args.toString());
                eObj = new JSONObject();
                try {
                    eObj.put("url","ebook/index.html");
                    eObj.put("action","EBook");
                    eObj.put("params",params);
                    eObj.put("www",folder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(eObj != null) {
                    Log.i("@goEbook","Cordova页面直接前往净化妖精："+eObj.toString());
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().onBackPressed();
                            CordovaExtension.open(eObj.toString());
                        }
                    });
                }
                retr = true;
                break;
            // Builds the same object as eBookPictrueBackEBook, even though it is sent from a
            // different page.
            case "XingZuoEBook":
                Log.i("@goEbook","Cordova页面(星座战争)直接前往净化妖精："+args.toString());
                eObj = new JSONObject();
                try {
                    eObj.put("url","ebook/index.html");
                    eObj.put("action","EBook");
                    eObj.put("params",params);
                    eObj.put("www",folder);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if(eObj != null) {
                    Log.i("@goEbook","Cordova页面直接前往净化妖精："+eObj.toString());
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            cordova.getActivity().onBackPressed();
                            CordovaExtension.open(eObj.toString());
                        }
                    });
                }
                retr = true;
                break;
            case "data":
                // Only a single "init" argument gets a reply. Any other form returns true without
                // replying.
                if(args.length()==1) {
                    String type = args.getString(0);
                    if(type.equals("init")) {
                        JSONObject obj = new JSONObject();
                        obj.put("action",action);
                        obj.put("params",params);
                        if(pathJsonStr.equals("")){
                            Log.i("pathJsonStr为空","不放入pathJsonStr");
                        }else{
                            // Cleared after sending, so a second init call leaves the key out.
                            obj.put("pathJsonStr",pathJsonStr);
                            pathJsonStr = "";
                        }

                        callbackContext.success(obj);
                    }
                }
                retr = true;
                break;
            case "camera":
                // No reply is sent here. The saved callbackContext remains the target for a later
                // static callback. The host call is made on the UI thread.
                if (CordovaExtension.callback != null) {
                    this.cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            CordovaExtension.callback.call1("startCamera", "my_param");
                        }
                    });
                } else {
                    Log.i("TelbevexExt.java.hx:", "Error: callback=null");
                }
                retr = true;
                break;

            case "adhub":
                // The ad id and action are forwarded on the calling thread, unlike camera, which
                // posts to the UI thread. No reply is sent here.
                if(args.length() >= 2) {
                    String id = args.getString(0);
                    String adact = args.getString(1);
                    CordovaExtension.callback.call2("loadAdhubAd", id,adact);
                }
                retr = true;
                break;
            default:
                 // Returning false makes Cordova report the action as invalid to the page.
                 retr = false;
        }
        return retr;
    }

    // 将中文字符提取出来编码后追加到其余字符之后
    public String filterChinese(String sourceString) {
        // Characters that isChinese accepts are removed from where they are and URL-encoded at the
        // end; all other characters keep their order. Example: "a中b" gives "ab%E4%B8%AD" under
        // UTF-8.
        String result = sourceString;
        // The check only looks for U+4E00 to U+9FA5. A string whose only CJK content is full-width
        // punctuation is returned unchanged, even though isChinese would accept those characters.
        boolean flag = isContainChinese(sourceString);
        if(flag) {
            StringBuffer sb = new StringBuffer();
            StringBuffer sbf = new StringBuffer();
            char[] charArray = sourceString.toCharArray();
            for (int i = 0; i < charArray.length; i++) {
                char source = charArray[i];
                boolean isChinese = isChinese(source);
                if(!isChinese) {
                    sb.append(source); //汉字以外的字符用此数组保存
                } else {
                    sbf.append(source); //汉字用此数组保存并进行编码
                }
            }
            result = sb.toString(); //汉字以外的字符
            String allChinese = sbf.toString(); //所有汉字
            // The single-argument URLEncoder.encode uses the platform default charset.
            String encodeAllChinese = URLEncoder.encode(allChinese);
            result += encodeAllChinese;
        }
        return result;
    }
    // 根据编码返回一个字符的UnicodeBlock，然后看UnicodeBlock是否为CJK_UNIFIED_IDEOGRAPHS等
    public boolean isChinese(char source) {
        // The test is per UTF-16 char, so a character from a supplementary CJK extension falls in
        // a surrogate block and returns false. General punctuation such as '…' returns true.
        Character.UnicodeBlock block = Character.UnicodeBlock.of(source);
        if(block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
                || block == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
                || block == Character.UnicodeBlock.GENERAL_PUNCTUATION
                || block == Character.UnicodeBlock.CJK_SYMBOLS_AND_PUNCTUATION
                || block == Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS) {
            return true;
        }
        return false;
    }
    // 通过判断某一个字符的UTF-8字节长度来判断
    public boolean isChineseChar(char source) {
        // True for any char whose UTF-8 encoding has more than one byte, that is, anything from
        // U+0080 upward (for example 'é'), not only Chinese.
        boolean flag = false;
        try {
            byte[] b = String.valueOf(source).getBytes("UTF-8");
            if(b.length > 1){
                flag = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return flag;
    }
    // 判断是否含中文
    public boolean isContainChinese(String sourceString) {
        // The pattern is compiled again on every call; m.find() stops at the first match.
        Pattern p = Pattern.compile("[\u4E00-\u9FA5]");
        Matcher m = p.matcher(sourceString);
        return m.find();
    }
    /**
     * 拍照后的回调函数
     * @param type
     * @param path
     */
    public static void callbackFromCamera(String type, String path) {
        // Only type "ok" counts as success. The reply is sent even when building the JSON fails.
        if(me!=null) {
            JSONObject obj = new JSONObject();
            try {
                if(type.equals("ok")){
                    obj.put("result", "success");
                } else {
                    obj.put("result", "fail");
                }
                // 等待锁文件被删除，最多约2秒
                int waitedMs = 0;
                try {
                    if(path != null && path.length() > 0) {
                        File fl = new File(path + ".lock");
                        // Polls every 30 ms on the calling thread. If the lock is never removed,
                        // the loop stops after 67 passes with waitedMs at 2010, and the image is
                        // read anyway.
                        while(fl.exists() && waitedMs < 2000){
                            waitedMs += 30;
                            Thread.sleep(30);
                        }
                        Log.i("TelbevexExt.java.hx:", "callbackFromCamera sec=" + waitedMs);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // If encodeImage returns null, JSONObject.put removes the "data" key, so the page
                // gets no data field rather than a null one.
                obj.put("data", encodeImage(path));
                obj.put("path", path);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            me.callbackContext.success(obj);
        } else {
            Log.i("TelbevexExt.java.hx:", "callbackFromCamera Error: instance=null");
        }
    }

    /**
     * 家长专区的回调函数
     */
    public static void callbackFromPatriarch(String type, String data) {
        if(me!=null) {
            JSONObject obj = new JSONObject();
            try {
                // Only the exact type "patriarchTest" counts as success. The data string is passed
                // through unchanged.
                if(type.equals("patriarchTest")){
                    obj.put("result", "success");
                } else {
                    obj.put("result", "fail");
                }
                obj.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.i("NativeExt.java:callbackFromPatriarch", "学生专区回调："+obj);
            me.callbackContext.success(obj);
        } else {
            Log.i("TelbevexExt.java.hx:", "callbackFromPatriarch Error: instance=null");
        }
    }

    /**
     * 广告加载的回调函数
     */
    public static void callbackFromAdhub(String type, String data) {
        if(me!=null) {
            JSONObject obj = new JSONObject();
            try {
                // The "action" key lets the page tell this reply apart from other replies on the
                // same callbackContext.
                obj.put("action","adhub");
                if(type.equals("ok")){
                    obj.put("result", "success");
                } else {
                    obj.put("result", "fail");
                }
                obj.put("data", data);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            me.callbackContext.success(obj);
        } else {
            Log.i("TelbevexExt.java.hx:", "callbackFromAdhub Error: instance=null");
        }
    }
    /**
     * Returns null for a null or empty path or an undecodable file, and "" for an unsupported
     * extension; otherwise it returns Base64. Base64.DEFAULT breaks lines every 76 characters. PNG
     * and WEBP are written at quality 100, jpg or jpeg as JPEG at 80.
     */
    private static String encodeImage(String path) {
        String ret = null;
        if (path != null && path.length() != 0) {
            Bitmap bitmap = null;
            Log.i(TAG, "NativeExt.java.hx:@encodeImage  path:" + path);
            // The last dot anywhere in the path is used. In "/a.b/file" the extension becomes
            // "b/file", which leads to "".
            int index = path.lastIndexOf(".");
            Log.i(TAG, "NativeExt.java.hx:@encodeImage  index:" + index);
            String extend_name = "unknow";
            if (-1 != index) {
                // Lower-casing makes the match case-insensitive: "/x/IMG.JPG" gives "jpg" and so
                // JPEG at quality 80.
                extend_name = path.toLowerCase().substring(index + 1);
            }

            Log.i(TAG, "NativeExt.java.hx: bitmap extend_name:" + extend_name);
            // The file is fully decoded before the extension is checked, so an unsupported
            // extension still costs a decode.
            bitmap = BitmapFactory.decodeFile(path);
            if (bitmap == null) {
                Log.e(TAG, "NativeExt.java.hx: cannot load image!");
            } else {
                Log.i(TAG, "NativeExt.java.hx: bitmap width: " + bitmap.getWidth() + " height: " + bitmap.getHeight() + " path:" + path);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                if (extend_name.equals("png")) {
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                } else if (!extend_name.equals("jpg") && !extend_name.equals("jpeg")) {
                    if (extend_name.equals("webp")) {
                        bitmap.compress(Bitmap.CompressFormat.WEBP, 100, baos);
                    } else {
                        Log.e(TAG, "bitmap  unknow extend name:" + extend_name);
                        return "";
                    }
                } else {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
                }

                byte[] bytes = baos.toByteArray();
                byte[] encode = Base64.encode(bytes, Base64.DEFAULT);
                ret = new String(encode);
            }
        }

        return ret;
    }
}

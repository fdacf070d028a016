/*
 * Static helpers that read device and build facts for callers. Each needs no state, and the ones
 * that take a Context need it only for resources, system services or the package manager. The
 * results are plain strings, an int or a JSON string built from Build fields.
 */
package org.velritor.extension;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo
{
    public static boolean isTabletDevice(Context context)
    {
        // Masks the size bits of screenLayout and treats LARGE or bigger as a tablet; e.g. XLARGE
        // (4) passes since it is at least LARGE (3), while NORMAL (2) fails.
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE);
    }

    public static String getPhoneBrand()
    {
        return Build.BRAND;
    }

    public static String getPhoneModel()
    {
        return Build.MODEL;
    }

    public static int getBuildLevel()
    {
        return Build.VERSION.SDK_INT;
    }

    public static String getBuildVersion()
    {
        return Build.VERSION.RELEASE;
    }

    /**
     * Returns null when READ_PHONE_STATE is not granted, so callers must handle null.
     */
    public static String getDeviceId(Context context)
    {
        TelephonyManager phoneMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE) ;
        String deviceId = null;
        // The permission check comes before getDeviceId because that call needs the permission.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
            return deviceId;

        deviceId = phoneMgr.getDeviceId();

		return deviceId;
    }

    /**
     * The name is versionName, not a code; it returns the empty string if the lookup throws, and
     * the exception is only printed.
     */
    public static String getVersionName(Context context)
    {
        String versionCodeStr = "";
        try
        {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packInfo = packageManager.getPackageInfo(
                    context.getPackageName(), 0);

            versionCodeStr = packInfo.versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        return versionCodeStr;
    }

    public static String getDeviceInfo()
    {
        // Entries are appended with no separator between them, so the result is one unbroken
        // string.
        StringBuffer sb = new StringBuffer();
        sb.append("主板：" + android.os.Build.BOARD);
        sb.append("系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        sb.append("系统定制商：" + android.os.Build.BRAND);
        sb.append("cpu指令集：" + android.os.Build.CPU_ABI);
        sb.append("cpu指令集2：" + android.os.Build.CPU_ABI2);
        sb.append("设置参数：" + android.os.Build.DEVICE);
        sb.append("显示屏参数：" + android.os.Build.DISPLAY);
        sb.append("无线电固件版本：" + android.os.Build.getRadioVersion());
        sb.append("硬件识别码：" + android.os.Build.FINGERPRINT);
        sb.append("硬件名称：" + android.os.Build.HARDWARE);
        sb.append("HOST:" + android.os.Build.HOST);
        sb.append("修订版本列表：" + android.os.Build.ID);
        sb.append("硬件制造商：" + android.os.Build.MANUFACTURER);
        sb.append("版本：" + android.os.Build.MODEL);
        sb.append("硬件序列号：" + android.os.Build.SERIAL);
        sb.append("手机制造商：" + android.os.Build.PRODUCT);
        sb.append("描述Build的标签：" + android.os.Build.TAGS);
        sb.append("TIME:" + android.os.Build.TIME);
        sb.append("builder类型：" + android.os.Build.TYPE);
        sb.append("USER:" + android.os.Build.USER);
        return sb.toString();
    }

    /**
     * Reads every declared field of Build by reflection into a JSON object keyed by field name;
     * get(null) works for the static fields.
     */
    public static String getDeviceInfo2()
    {
        JSONObject oj = new JSONObject();
        Field[] fields = Build.class.getDeclaredFields();
        for (Field field : fields)
        {
            // Lets private fields be read as well as public ones.
            field.setAccessible(true);
            try
            {
                String name = field.getName();
                // A null field value makes toString throw NullPointerException, which the catch
                // below absorbs so the loop goes on.
                String value = field.get(null).toString();
                //获取到的值转换为json格式
                oj.put(name, value);
            }
            catch (IllegalArgumentException e)
            {
                e.printStackTrace();
            }
            catch (IllegalAccessException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            catch (NullPointerException e)
            {
                e.printStackTrace();
            }
        }
        // Fields whose read failed are simply absent from the result.
        return oj.toString();
    }

}

/*
 * Wraps a single ShareSDK OnekeyShare instance: each setter forwards its value unchanged to that
 * instance, and show() applies the SKYBLUE theme and opens the share UI on the Activity that
 * AppManager reports as top. Setters must be called before show(), because show() uses whatever
 * has been set on the shared instance by then.
 */
package com.milatec.frame.share;

import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.OnekeyShareTheme;

import com.milatec.frame.tool.AppManager;

public class QuickShare {

    /**
     * Created with the object and never replaced or reset here, so every setter writes into the
     * same OnekeyShare, and values from one share are still set for a later show() on this
     * QuickShare.
     */
    private OnekeyShare onekeyShare = new OnekeyShare();

    /**
     * 设置分享时状态通知栏显示的通知
     *
     * @param icon   通知的icon
     * @param title  通知的标题
     */
    public void setNotification(int icon, String title) {
        onekeyShare.setNotification(icon, title);
    }

    /**
     * 设置是否直接分享，参数值为true则不打开平台的编辑页面，直接发送分享。
     * <br><br>
     * 注，该方法的调用必须在show之前。
     *
     * @param silent true：不弹出分享编辑，false：弹出分享编辑
     */
    public void setSilent(boolean silent) {
        onekeyShare.setSilent(silent);
    }

    /**
     * 本地授权时不采用SSO。
     * <br><br>
     * 注，该方法的调用必须在show之前。
     */
    public void disableSSOWhenAuthorize() {
        onekeyShare.disableSSOWhenAuthorize();
    }

    /**
     * 设置平台操作事件监听器
     */
    public void setCallback(PlatformActionListener callback) {
        // The listener receives the platform's result events; QuickShare itself does not react to
        // them.
        onekeyShare.setCallback(callback);
    }

    /**
     * 设置分享的标题
     */
    public void setTitle(String title) {
        onekeyShare.setTitle(title);
    }

    /**
     * 设置标题的网络链接，仅在人人网和QQ空间使用
     */
    public void setTitleUrl(String titleUrl) {
        onekeyShare.setTitleUrl(titleUrl);
    }

    /**
     * 设置分享的文本内容
     */
    public void setText(String text) {
        onekeyShare.setText(text);
    }

    /**
     * 设置本地图片的路径(绝对路径)，用于平台的客户端分享
     */
    public void setImagePath(String imagePath) {
        onekeyShare.setImagePath(imagePath);
    }

    /**
     * 分享网络图片的路径(绝对路径)，用于平台的网页分享
     */
    public void setImageUrl(String imageUrl) {
        onekeyShare.setImageUrl(imageUrl);
    }

    /**
     * 设置内容的网络链接，仅在微信和Facebook使用<br>
     * 注：微信情况下，必须设置该字段，而且不能超过255个字符。
     */
    public void setUrl(String url) {
        onekeyShare.setUrl(url);
    }

    /**
     * 设置本地文件(绝对路径)
     */
    public void setFilePath(String filePath) {
        onekeyShare.setFilePath(filePath);
    }

    /**
     * 设置内容评论，不带该字段则弹出编辑页由用户自己填写，仅在QQ空间使用，不能超过40个字符
     */
    public void setComment(String comment) {
        onekeyShare.setComment(comment);
    }

    /**
     * 设置应用名称，仅在QQ空间使用
     */
    public void setSite(String site) {
        onekeyShare.setSite(site);
    }

    /**
     * 设置应用链接，仅在QQ空间使用
     */
    public void setSiteUrl(String siteUrl) {
        onekeyShare.setSiteUrl(siteUrl);
    }

    /**
     * 设置地理位置纬度(-90到90)，仅在Sina微博使用
     */
    public void setLatitude(float latitude) {
        // No range check is done here; out-of-range values are passed through as they are.
        onekeyShare.setLatitude(latitude);
    }

    /**
     * 设置地理位置经度(-180到180)，仅在Sina微博使用
     */
    public void setLongitude(float longitude) {
        onekeyShare.setLongitude(longitude);
    }

    /**
     * 设置音乐路径，仅在QQ和微信使用<br>
     * 注：微信情况下，必须设置该字段，且路径不能超过255个字符。
     */
    public void setMusicUrl(String musicUrl) {
        onekeyShare.setMusicUrl(musicUrl);
    }

    /**
     * 以SKYBLUE主题在顶层Activity上显示快速分享界面。
     */
    public void show() {
        // The theme is set on every show and no setter exposes it, so every share uses SKYBLUE.
        onekeyShare.setTheme(OnekeyShareTheme.SKYBLUE);
        // The share UI is attached to whichever Activity is on top when show() runs, so one must
        // be present.
        onekeyShare.show(AppManager.getInstance().getTopActivity());
    }

}

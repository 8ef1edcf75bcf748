/*
 * Parcelable message that carries a package name and key, plus an optional title, body, icon
 * bitmap, content intent, timestamp, id and tag. writeToParcel and the Parcel constructor must
 * handle the fields in the same order, and CREATOR rebuilds instances through that constructor.
 * Equality and hash code depend only on pkgName, so two messages from one package compare equal
 * whatever their other fields hold.
 */
package com.allerex.quicktouch.inland.bean;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 消息实体类
 */
public class EasyTouchMessage implements Parcelable {

    /**
     * 必定要有的属性
     */
    public String pkgName;//包名
    public String key;
    /**
     * 可需要可不需要的属性
     */
    public String title;  //标题
    public String message;//正文
    /**
     * 以下的是常用的属性
     */
    public Bitmap icon;
    public PendingIntent contentIntent;
    public long when;
    public int id;
    public String tag;

    public EasyTouchMessage() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(title);
        out.writeString(message);
        out.writeParcelable(icon, flags);
        out.writeString(pkgName);
        out.writeParcelable(contentIntent, flags);
        out.writeLong(when);
        out.writeInt(id);
        out.writeString(tag);
        out.writeString(key);
    }

    /**
     * Both methods are typed as Object but always return EasyTouchMessage instances or arrays of
     * them.
     */
    public static final Parcelable.Creator<EasyTouchMessage> CREATOR = new Parcelable.Creator() {

        @Override
        public Object createFromParcel(Parcel source) {
            return new EasyTouchMessage(source);
        }

        @Override
        public Object[] newArray(int size) {
            return new EasyTouchMessage[size];
        }
    };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Each parcelable field is
     * loaded with the class loader of its own type.
     */
    public EasyTouchMessage(Parcel in) {
        this.title = in.readString();
        this.message = in.readString();
        this.icon = in.readParcelable(Bitmap.class.getClassLoader());
        this.pkgName = in.readString();
        this.contentIntent = in.readParcelable(PendingIntent.class.getClassLoader());
        this.when = in.readLong();
        this.id = in.readInt();
        this.tag = in.readString();
        key = in.readString();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj != null && obj instanceof EasyTouchMessage) {
            return this.pkgName.equals(((EasyTouchMessage) obj).pkgName);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // A null pkgName hashes to 0. This stays consistent with equals, which also looks only at
        // pkgName.
        return pkgName == null ? 0 : pkgName.hashCode();
    }

    @Override
    public String toString() {
        return "EasyTouchMessage [title=" + title + ", message=" + message
                + ", icon=" + icon + ", pkgName=" + pkgName
                + ", contentIntent=" + contentIntent + ", when=" + when
                + ", id=" + id + ", tag=" + tag + ", key=" + key + "]";
    }

}

package indi.cputils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;

public class Helper {
	public static native void SetAssetsMgr(AssetManager assetMgr);
	public static native void SetWritablePath(String path);
	public static native void SetExternalWritablePath(String path);
	static Context sContext;
	
	/**
	 * Must run before getContext is used; hands the asset manager and the internal and external
	 * files paths to native code (the external one only while external storage is available).
	 */
	public static void Init(Context context) {
		sContext = context;
		SetAssetsMgr(context.getAssets());
		SetWritablePath(context.getFilesDir().toString());
		File externalFilesDir = context.getExternalFilesDir(null);
		if (externalFilesDir != null)
			SetExternalWritablePath(externalFilesDir.toString());
	}
	public static Context getContext(){
		return sContext;
	}
}

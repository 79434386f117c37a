/*
 * Stores the user's font scale in the "font_scale" preferences under "scale", caches it in the
 * object, and writes it into the resource configuration of both the given context and its
 * application. Objects are shared per exact context through a weak map. getSizeStyle turns the
 * current scale into a label.
 */
package com.valdavio.littleant.elearning.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import com.valdavio.littleant.elearning.R;

import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.WeakHashMap;

public class FontScaleUtils {
	

	/**
	 * Keyed by the exact Context passed, not its application context, so each Activity gets its
	 * own instance. The key and the instance's context are weak, so a closed Activity is freed.
	 */
	private static Map<Context, FontScaleUtils> sMap = new WeakHashMap<Context, FontScaleUtils>();
    private WeakReference<Context> mContext;
	private SharedPreferences pref;
	/**
	 * -1 means not yet loaded; getFontScale reads the saved value the first time, defaulting to
	 * 1.0.
	 */
	private float fontScale=-1;
	public String sizeStyle;
	
	public static FontScaleUtils getInstance(Context context){
		if (!sMap.containsKey(context)) {
			sMap.put(context, new FontScaleUtils(context));
		}
		return sMap.get(context);
	}
	
	
	private FontScaleUtils (Context context){
		mContext=new WeakReference<Context>(context);
		pref=context.getSharedPreferences("font_scale", Context.MODE_PRIVATE);
		getFontScale();
		
	}
	/**
	 * 设置字体大小
	 * @param fontScale
	 */
	public void setFontScale(float fontScale){
		this.fontScale=fontScale;
		// commit writes synchronously, so the value is saved before the configuration is updated.
		pref.edit().putFloat("scale", fontScale).commit();
		displayFontScale();
	}
	/**
	 * 刷新大小
	 */
	public void displayFontScale(){
		// Needs the weakly held context to still exist. The same scale goes into the context's own
		// resources and then into the application's.
		Resources resource=mContext.get().getResources();
		Configuration c=resource.getConfiguration();
		c.fontScale=fontScale;
		resource.updateConfiguration(c, resource.getDisplayMetrics());

		Resources rs=mContext.get().getApplicationContext().getResources();
		Configuration cc=rs.getConfiguration();
		cc.fontScale=fontScale;
		rs.updateConfiguration(cc, rs.getDisplayMetrics());
	}

	/**
	 * 返回字体大小
	 * @return
	 */
	public float getFontScale() {
		if (fontScale<0) {
			fontScale=pref.getFloat("scale", 1.0f);
			return fontScale;
		}
		return fontScale;
	}
	
	public String getSizeStyle(){
	    // Only the exact scales 0.85, 1.0, 1.25, 1.5 and 1.7 map to labels. Any other value, for
	    // example 1.1f, uses the stored "sizeStyle" string, whose default is the standard label.
	    if(getInstance(mContext.get()).getFontScale()==0.85f){
	        return ResUtils.getString(R.string.small);
	    }else if(getInstance(mContext.get()).getFontScale()==1.0f){
	        return ResUtils.getString(R.string.standard);
	    }else if(getInstance(mContext.get()).getFontScale()==1.25f){
	        return ResUtils.getString(R.string.big);
	    }else if(getInstance(mContext.get()).getFontScale()==1.5f){
	        return ResUtils.getString(R.string.super_);
	    }else if(getInstance(mContext.get()).getFontScale()==1.7f){
	        return ResUtils.getString(R.string.large);
	    }else{
	        return pref.getString("sizeStyle", ResUtils.getString(R.string.standard));
	    }
	    
	}
	
	public void setSizeStyle(String textStyle){
	    
	    // Only read by the fallback branch of getSizeStyle.
	    pref.edit().putString("sizeStyle", textStyle).commit();
	    
	}

}

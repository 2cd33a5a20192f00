/*
 * Resolves Android resource ids and inflates layouts, optionally through a shared proxy Context
 * set with setResProxyContext. The int overloads pass the given id through unchanged. The String
 * overloads map a ClassName constant to its resource type name and look the name up with
 * Resources.getIdentifier, in the proxy's package or, with no proxy, the caller's application
 * package. getView resolves a layout name the same way and inflates it with the proxy's
 * LayoutInflater when one is set. Lookups report failure as id 0 rather than throwing.
 */
package com.garletor.utils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * @desc 资源工具 
 */
public final class ResourceUtils {

	/** 资源集合 */
	public static final class R {
		/**
		 * These are instances of the SDK's generated R nested classes, so the static constants of
		 * those classes can be reached through these fields.
		 */
		public static final com.garletor.xiaobenandroidsdk.R.color color = new com.garletor.xiaobenandroidsdk.R.color();
		public static final com.garletor.xiaobenandroidsdk.R.drawable drawable = new com.garletor.xiaobenandroidsdk.R.drawable();
		public static final com.garletor.xiaobenandroidsdk.R.id id = new com.garletor.xiaobenandroidsdk.R.id();
		public static final com.garletor.xiaobenandroidsdk.R.layout layout = new com.garletor.xiaobenandroidsdk.R.layout();
		public static final com.garletor.xiaobenandroidsdk.R.string string = new com.garletor.xiaobenandroidsdk.R.string();
		public static final com.garletor.xiaobenandroidsdk.R.style style = new com.garletor.xiaobenandroidsdk.R.style();
	}
	
	/**
	 * Shared by every static method. Once set, it supplies both the package used for name lookups
	 * and the inflater used by getView, until it is set again.
	 */
	private static Context resProxyContext;

	// ---------------------------------------- drawable

	/**
	 * @desc 获取图片id
	 * @param cxt
	 * @param resId
	 * @return int
	 */
	public static int getDrawableId(Context cxt, int resId) {
        return getResourceIdByName(cxt, ClassName.drawable, resId);
	}

	/**
	 * @desc 获取样式id
	 * @param cxt
	 * @param resId
	 * @return int
	 */
	public static int getStyleId(Context cxt, int resId) {
		return getResourceIdByName(cxt, ClassName.style, resId);
	}

	/**
	 * @desc 获取颜色id
	 * @param cxt
	 * @param resId
	 * @return int
	 */
	public static int getColorId(Context cxt, int resId) {
		return getResourceIdByName(cxt, ClassName.color, resId);
	}

	/**
	 * @desc 获取字符串id
	 * @param cxt
	 * @param resId
	 * @return int
	 */
	public static int getStringId(Context cxt, int resId) {
		return getResourceIdByName(cxt, ClassName.string, resId);
	}

	/**
	 * @desc 获取布局id
	 * @param cxt
	 * @return int
	 */
	public static int getLayoutId(Context cxt, int resId) {
		return getResourceIdByName(cxt, ClassName.layout, resId);
	}

	/**
	 * @desc 获取组件id
	 * @param cxt
	 * @return int
	 */
	public static int getIdId(Context cxt, int resId) {
		return getResourceIdByName(cxt, ClassName.id, resId);
	}

	/*
	 * 已是资源id时直接返回该id
	 * @param context
	 * 
	 * @param classes 资源类型
	 * 
	 * @param resId 资源id
	 * 
	 * @return
	 */
	public static int getResourceIdByName(Context cxt, ClassName classes, int resId) {
		// The int overloads rely on this: resId is already a compiled id, so cxt and classes go
		// unused and resId comes back unchanged, e.g. getLayoutId(cxt, 5) returns 5.
		return resId;
	}

	/**
	 * @desc 获取图片id
	 * @param cxt
	 * @param name
	 * @return int
	 */
	public static int getDrawableId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.drawable, name);
	}

	/**
	 * @desc 获取样式id
	 * @param cxt
	 * @param name
	 * @return int
	 */
	public static int getStyleId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.style, name);
	}

	/**
	 * @desc 获取颜色id
	 * @param cxt
	 * @param name
	 * @return int
	 */
	public static int getColorId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.color, name);
	}

	/**
	 * @desc 获取字符串id
	 * @param cxt
	 * @param name
	 * @return int
	 */
	public static int getStringId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.string, name);
	}

	/**
	 * @desc 获取布局id
	 * @param cxt
	 * @return int
	 */
	public static int getLayoutId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.layout, name);
	}

	/**
	 * @desc 获取组件id
	 * @param cxt
	 * @return int
	 */
	public static int getIdId(Context cxt, String name) {
		return getResourceIdByName(cxt, ClassName.id, name);
	}

	public static int getResourceIdByName(Context cxt, ClassName classes, String name) {
		int id = 0;
		// A null or empty name skips the lookup and returns 0. Otherwise each ClassName constant
		// maps to the type of the same name, e.g. ClassName.layout to "layout".
		if ((name != null) && (name.length() != 0)) {
			String cls = null;

			if (classes == ClassName.anim) {
				cls = "anim";
			} else if (classes == ClassName.attr) {
				cls = "attr";
			} else if (classes == ClassName.color) {
				cls = "color";
			} else if (classes == ClassName.dimen) {
				cls = "dimen";
			} else if (classes == ClassName.drawable) {
				cls = "drawable";
			} else if (classes == ClassName.id) {
				cls = "id";
			} else if (classes == ClassName.layout) {
				cls = "layout";
			} else if (classes == ClassName.string) {
				cls = "string";
			} else if (classes == ClassName.style) {
				cls = "style";
			} else if (classes == ClassName.styleable) {
				cls = "styleable";
			}

			id = ResourceUtils.getResourceIdByName(cxt, cls, name);
		}
		return id;
	}

	public static int getResourceIdByName(Context cxt, String clazz, String name) {
		// The package comes from resProxyContext when it is set, otherwise from cxt's application
		// info. The Resources used for getIdentifier are always cxt's.
		return ResourceUtils.getResourceIdByName(cxt, resProxyContext != null ? resProxyContext.getPackageName()
				: cxt.getApplicationInfo().packageName, clazz, name);
	}

	/*
	 * 通过类名与id的名字获取id
	 * @param packageName
	 * 
	 * @param classes 类名如：R.id.class
	 * 
	 * @param name id的名字
	 * 
	 * @return id
	 */
	public static int getResourceIdByName(String packageName, String clazz, String name) {
		int r = 0;
		if ((name != null) && (name.length() != 0) && (packageName != null) && (packageName.length() != 0)) {
			try {
				// Loads packageName.R and scans its nested classes, matching clazz against the
				// part after $ in each binary name, e.g. pkg.R$layout gives layout. The field
				// named name is then read as a static int.
				Class<?>[] rClasses = Class.forName(packageName + ".R").getClasses();
				Class<?> typeClass = null;
				for (int i = 0; i < rClasses.length; i++) {
					if (rClasses[i].getName().split("\\$")[1].equals(clazz)) {
						typeClass = rClasses[i];// R.id.class
						break;
					}
				}
				// If no nested class matches, r stays 0. A missing class or field throws inside
				// the try, is printed, and also leaves 0.
				if (typeClass != null)
					r = typeClass.getField(name).getInt(typeClass);// R.id.id
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/*
	 * 通过上下文、类型名与id的名字获取id
	 * @param context
	 * 
	 * @param packageName
	 * 
	 * @param classes 类名如：R.id.class
	 * 
	 * @param name id的名字
	 * 
	 * @return id
	 */
	public static int getResourceIdByName(Context cxt, String packageName, String clazz, String name) {
		int r = 0;
		if ((name != null) && (name.length() != 0) && (packageName != null) && (packageName.length() != 0)) {
			try {
				// getIdentifier returns 0 when no resource of that type and name exists;
				// exceptions are printed and also yield 0.
				r = cxt.getResources().getIdentifier(name, clazz, packageName);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return r;
	}

	/**
	 * @desc 创建视图
	 * @param cxt
	 * @param name
	 * @return View
	 */
	public static View getView(Context cxt, String name) {
		return getView(cxt, ResourceUtils.getLayoutId(cxt, name));
	}

	/**
	 * @desc 创建视图
	 * @param cxt
	 * @param resId
	 * @return View
	 */
	public static View getView(Context cxt, int resId) {
		return getView(cxt, resId, null);
	}

	/**
	 * @desc 创建视图
	 * @param cxt
	 * @param name
	 * @param vg 父视图，可为null
	 * @return View
	 */
	public static View getView(Context cxt, String name, ViewGroup vg) {
		return getView(cxt, ResourceUtils.getLayoutId(cxt, name), vg);
	}

	/**
	 * @desc 创建视图
	 * @param cxt
	 * @param resId
	 * @param vg 父视图，可为null
	 * @return View
	 */
	public static View getView(Context cxt, int resId, ViewGroup vg) {
		// attachToRoot follows whether a parent was given. With a parent, the layout is added to
		// it and the parent is returned; without one, the inflated view comes back unattached.
		return getView(cxt, resId, vg, vg != null);
	}

	/**
	 * @desc 创建视图，设置了资源对象时用资源对象加载布局
	 * @param cxt
	 * @param resId
	 * @param vg 父视图，可为null
	 * @return View
	 */
	public static View getView(Context cxt, int resId, ViewGroup vg, boolean attachToRoot) {
		// With a proxy set, the layout is loaded from the proxy's resources, so resId must be
		// valid there. An unresolved name gives id 0, which inflate rejects with an exception.
		return resProxyContext != null ? LayoutInflater.from(resProxyContext).inflate(resId, vg, attachToRoot)
				: LayoutInflater.from(cxt).inflate(resId, vg, attachToRoot);
	}

	/**
	 * @desc 返回资源对象
	 * @return Context
	 */
	public static Context getResProxyContext() {
		return resProxyContext;
	}

	/**
	 * @desc 设置资源对象
	 * @param context
	 */
	public static void setResProxyContext(Context context) {
		resProxyContext = context;
	}

	/**
	 * 资源自动生成代码类型枚举
	 * 
	 */
	private enum ClassName {
		/**
		 * Covers every type handled by getResourceIdByName. A constant added here without a
		 * matching branch there would leave the type name null.
		 */
		anim, attr, color, dimen, drawable, id, layout, string, style, styleable;
	}

}

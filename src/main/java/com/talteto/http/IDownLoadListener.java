/*
 * Callback interface for a request's parsed result or its failure; RequestManager passes an HTTP
 * status code, not only these REQUEST_ constants, as the error.
 */
package com.talteto.http;

public interface  IDownLoadListener {
	
	public static final int REQUEST_AIRPLANE = 1;//飞行模式
	public static final int REQUEST_DISCONNECT = 2;//没有网络
	public static final int REQUEST_ERROR = 3;// 服务器异常错误
	public static final int REQUEST_FAILED = 4;// 服务器没有返回正常响应
	public static final int REQUEST_PARSE_ERROR = 5;// 服务器没有正常解析
	public static final int REQUEST_CANCEL = 6;//取消
	public static final int REQUEST_DATA_FAILED = 7;//访问本地缓存失败
	
	/** 封装数据  回调对象需要实现的接口方法**/
	public void onDownLoadComplete(final Object obj);
	
	/** 异常错误回调*/
	public void onDownLoadError(Object obj, int error);
	
}

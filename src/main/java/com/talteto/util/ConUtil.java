/*
 * Static Android helpers used across the app: toasts, package queries, per-index shade flags kept
 * through SharedUtil, wallpaper files and their database records, bitmap decoding and pixel
 * masking, file sharing and screenshots. The wallpaper import runs in a fixed order: assetsToSD
 * copies an asset into Constant.cacheDown, reduceImage writes a thumbnail into
 * Constant.cacheDownSmall, then saveWallPageDB and addThemeWallpage record the name and the name
 * is stored under Constant.SAVEWALLPAGEKEY. The pixel helpers rewrite bitmaps in place and do
 * nothing unless the bitmap is mutable, which getMutableBitmap provides. The shade-key lookups
 * share two static fields that remember the last key chosen.
 */
package com.talteto.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextPaint;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.talteto.db.AppDBManager;
import com.talteto.http.PropertyInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class ConUtil {

    /******************************************************************************
     * 描述：时间元素事件
     ******************************************************************************/
    public static void timeToast(Context mContext, boolean isSelect) {
        if (isSelect) {
            ConUtil.showToast(mContext, "时间元素已添加");
        } else {
            ConUtil.showToast(mContext, "时间元素已取消");
        }
    }

    /******************************************************************************
     * 描述：把字符串逐字转换为数字串
     * getIntValue(value) ：不是数字时自动生成数字
     * isNumeric(value) ：判断是不是数字
     ******************************************************************************/
    public static String analysis(String value) {
        // Builds the result one character at a time, so each character becomes exactly one digit
        // and the output has the same length as the input; a null value throws.
        String s = "";
        for (int i = 0; i < value.length(); i++) {
            // Example: "a1b" gives three digits such as "415", where the first and last are random
            // and the middle stays "1".
            s += getIntValue(value.substring(i, i + 1));
        }
        return s;
    }

    public static String getIntValue(String value) {
        boolean isNumber = isNumeric(value);
        if (!isNumber) {
            // Math.random() is below 1, so the product is below 9 and the truncated index is a
            // digit from 0 to 8; 9 never appears.
            int index = (int)(Math.random() * 9);
            value = "" + index;
        }
        return value;
    }

    /**
     * Walks from the last character back to the first and returns false at the first non-digit; an
     * empty string has no characters and so counts as numeric.
     */
    public static boolean isNumeric(String str) {
        int i = str.length();
        do {
            if (--i < 0) {
                return true;
            }
        } while (Character.isDigit(str.charAt(i)));
        return false;
    }

    /******************************************************************************
     * 描述：二级遮罩状态
     ******************************************************************************/
    @SuppressWarnings("static-access")
    public static void saveSecondShadeState(SharedUtil mSharedUtil, int index, boolean isShadeText) {
        // The key comes from isSecondShadeKey, so indexes outside 0 to 5 write to whichever
        // second-shade key was chosen last.
        mSharedUtil.saveBooleanValue(isSecondShadeKey(index), isShadeText);
    }

    public static boolean getSecondShadeState(SharedUtil mSharedUtil, int index) {
        return mSharedUtil.getBooleanValueByKey(isSecondShadeKey(index));
    }

    private static final String ISSECONDSHADEKEY0 = "issecondshadekey0";
    private static final String ISSECONDSHADEKEY1 = "issecondshadekey1";
    private static final String ISSECONDSHADEKEY2 = "issecondshadekey2";    
    private static final String ISSECONDSHADEKEY3 = "issecondshadekey3";
    private static final String ISSECONDSHADEKEY4 = "issecondshadekey4";
    private static final String ISSECONDSHADEKEY5 = "issecondshadekey5";
    /**
     * Holds the last second-shade key chosen and starts at key 0; it is static and shared by every
     * caller.
     */
    private static String ISSecondShadeKey = ISSECONDSHADEKEY0;
    /**
     * Maps 0 to 5 to their own preference keys; any other index leaves the field unchanged and
     * returns the previous key, for example index 9 right after index 3 returns the key for 3.
     */
    public static String isSecondShadeKey(int index) {
        switch (index) {
            case 0:
                ISSecondShadeKey = ISSECONDSHADEKEY0;
                break;
            case 1:
                ISSecondShadeKey = ISSECONDSHADEKEY1;
                break;
            case 2:
                ISSecondShadeKey = ISSECONDSHADEKEY2;
                break;
            case 3:
                ISSecondShadeKey = ISSECONDSHADEKEY3;
                break;
            case 4:
                ISSecondShadeKey = ISSECONDSHADEKEY4;
                break;
            case 5:
                ISSecondShadeKey = ISSECONDSHADEKEY5;
                break;
            default:
                break;
        }
        return ISSecondShadeKey;
    }
    
    /******************************************************************************
     * 描述：遮罩状态
     ******************************************************************************/
    @SuppressWarnings("static-access")
    public static void saveShadeState(SharedUtil mSharedUtil, int index, boolean isShadeText) {
        // Same as the second-shade pair, but with its own key set, which covers only indexes 0 to
        // 4.
        mSharedUtil.saveBooleanValue(isShadeKey(index), isShadeText);
    }

    public static boolean getShadeState(SharedUtil mSharedUtil, int index) {
        return mSharedUtil.getBooleanValueByKey(isShadeKey(index));
    }

    private static final String ISSHADEKEY0 = "isshadekey0";
    private static final String ISSHADEKEY1 = "isshadekey1";
    private static final String ISSHADEKEY2 = "isshadekey2";
    private static final String ISSHADEKEY3 = "isshadekey3";
    private static final String ISSHADEKEY4 = "isshadekey4";
    /**
     * Last shade key chosen, starting at key 0; an index other than 0 to 4 falls to the default
     * branch and reuses it.
     */
    private static String ISShadeKey = ISSHADEKEY0;
    public static String isShadeKey(int index) {
        switch (index) {
            case 0:
                ISShadeKey = ISSHADEKEY0;
                break;
            case 1:
                ISShadeKey = ISSHADEKEY1;
                break;
            case 2:
                ISShadeKey = ISSHADEKEY2;
                break;
            case 3:
                ISShadeKey = ISSHADEKEY3;
                break;
            case 4:
                ISShadeKey = ISSHADEKEY4;
                break;
            default:
                break;
        }
        return ISShadeKey;
    }


    public static void showToast(Context context, String str) {
        // A null context is ignored rather than passed to Toast, so callers may pass a context
        // that is already gone.
        if (context != null) {
            Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showLongToast(Context context, String str) {
        if (context != null) {
            Toast.makeText(context, str, Toast.LENGTH_LONG).show();
        }
    }

    public static PackageInfo getPackageInfo(Context context) {
        PackageInfo pi = null;

        try {
            PackageManager pm = context.getPackageManager();
            // GET_PERMISSIONS makes the returned PackageInfo include the requested permissions;
            // when the package name is not found the method returns null.
            pi = pm.getPackageInfo(context.getPackageName(),
                    PackageManager.GET_PERMISSIONS);

            return pi;
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return pi;
    }

    public static String getApplicationName(Context context) {
        String applicationName = null;
        try {
            PackageManager pm = context.getPackageManager();
            String packName = context.getPackageName();
            ApplicationInfo aInfo = pm.getApplicationInfo(packName, PackageManager.GET_ACTIVITIES);
            // The label is turned into a String by a cast; null is returned when the package
            // lookup throws.
            applicationName = (String) pm.getApplicationLabel(aInfo);
        } catch (NameNotFoundException e) {
            e.printStackTrace();
        }
        return applicationName;
    }

    public static final void fillHeader(Context context, PropertyInfo prop) {
    }

    public static final String getLastWallPaper(Context context) {
        String lastWallPaper = null;
        // Opens the theme database that addThemeWallpage writes to, so this reads back names saved
        // by that method.
        final AppDBManager locaDatabase = new AppDBManager(context, "wallpagetheme.db", "wallpapertheme");
        Cursor locaCursor = locaDatabase.getThemeWallPaperData();
        try {
            // Only the first row of the cursor is used; with no rows, or when any exception is
            // swallowed below, the method returns null.
            if (locaCursor.moveToFirst()) {
                lastWallPaper = locaCursor.getString(locaCursor.getColumnIndex("wallpaper_raw_url"));
            }
        } catch (Exception ex) {
        } finally {
        	if (locaCursor != null) {
        		locaCursor.close();
        	}
            // The cursor and then the database are closed in finally so both are released on every
            // path.
            locaDatabase.close();
        }

        return lastWallPaper;
    }

    /******************************************************************************
     *  描述：从资产目录下拷贝一张图片至SD卡缓存，并写入数据库
     ******************************************************************************/

    public static final boolean assetsToSD(Context context, String fileName, int index) {
        boolean isSuccess = true;
        AssetManager assetManager = context.getAssets();
        String outFileName = Constant.cacheDown;
        File dstDir = new File(outFileName);
        // The directory is created if needed and checked again, so a failed mkdirs or a read-only
        // location returns false before any stream is opened.
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        if (!dstDir.exists() || !dstDir.canWrite()) {
            isSuccess = false;
            return isSuccess;
        }       
        BufferedInputStream bufferedInputStream = null;
        byte buffer[] = new byte[1024];
        try {
            Log.e("diff", (outFileName + "/" + fileName));
            FileOutputStream fos = new FileOutputStream(outFileName + "/" + fileName);     
            bufferedInputStream = new BufferedInputStream(assetManager.open(fileName));
            int length = 0;            
            // Copies in 1 KB blocks until read returns no more bytes; the target file has the
            // asset's name and replaces any file already there.
            while ((length = bufferedInputStream.read(buffer)) > 0) {
                fos.write(buffer, 0, length);
            }  
            fos.close();
            bufferedInputStream.close();
            /******************************************************************************
             * 描述：再按缩小的尺寸复制一份到缩略图目录
             ******************************************************************************/
            reduceImage(fileName, outFileName, Constant.cacheDownSmall);  
            // The database and preference writes run only after both files are written; an
            // exception in the copy skips them and the method returns false.
            saveWallPageDB(context, fileName, true);
            addThemeWallpage(context, fileName, index);
            
            SharedUtil mSharedUtil = new SharedUtil(context);
            mSharedUtil.saveStringValue(Constant.SAVEWALLPAGEKEY, fileName);
        } catch (Exception e) {
            e.printStackTrace();
            isSuccess = false;
        }
        return isSuccess;
    }

	public static void reduceImage(String fileName, String oldDstFileName, String newDtsFileName)
			throws IOException {
        File newDstDir = new File(newDtsFileName);
        if (!newDstDir.exists()) {
            newDstDir.mkdirs();
        }
        Options options = new Options(); 
        // The first decode with inJustDecodeBounds only fills outWidth and outHeight, without
        // allocating pixels.
        options.inJustDecodeBounds = true; 
        BitmapFactory.decodeFile( oldDstFileName + "/" + fileName, options);
        options.inJustDecodeBounds = false; 
        // The sample size comes from the longer side: 1920x1080 gives 1920/600 + 1 = 4, asking the
        // decoder for roughly a quarter of each dimension; a side under 600 still gives 1.
        options.inSampleSize =  options.outWidth > options.outHeight
                ? ( options.outWidth / 600 + 1)
                : ( options.outHeight / 600 + 1);
        Bitmap tmp = BitmapFactory.decodeFile(oldDstFileName + "/" + fileName, options);
        // A file that cannot be decoded produces no thumbnail and no error.
        if (tmp != null) {
        	FileOutputStream out = new FileOutputStream(newDtsFileName + "/" + fileName);
        	// The thumbnail is JPEG at quality 80 and has the same file name as the source, in the
        	// smaller directory.
        	tmp.compress(Bitmap.CompressFormat.JPEG, 80, out);
        	out.close();
        	tmp.recycle();
        }
    }

    public static void saveWallPageDB(Context context, String fileName, boolean isPhoto) {
        final AppDBManager database = new AppDBManager(context, "wallpage.db", "wallpaper");
        // The file name is passed for all three name fields of the record.
        database.addWallPageItem(fileName, fileName, fileName, isPhoto);
        database.close(); 
    }
    
    public static void savePhotoWallPageDB(Context context, String fileName) {
        final AppDBManager database = new AppDBManager(context, "wallpagephoto.db", "wallpaperphoto");
        database.addPhotoWallPageItem(fileName, fileName, fileName);
        database.close(); 
    }
    
    public static void addThemeWallpage(Context context, String fileName, int index) {
    	String ThemeId;
    	// Index 0 to 3 selects one of four theme ids; any other index, including negatives, falls
    	// back to the first theme id.
    	switch (index) {
		case 0:
			ThemeId = Constant.THEMEIDONE;
			break;
		case 1:
			ThemeId = Constant.THEMEIDTWO;
			break;
		case 2:
			ThemeId = Constant.THEMEIDTHREE;
			break;
		case 3:
			ThemeId = Constant.THEMEIDFOUR;
			break;
		default:	
			ThemeId = Constant.THEMEIDONE;
			break;
		}
    	
        final AppDBManager locaDatabase = new AppDBManager(context, "wallpagetheme.db", "wallpapertheme");
        String rawUrlName = FileUtil.convertUrlToImageName(fileName);
        locaDatabase.addThemeWallPagerItem(fileName, fileName, rawUrlName, ThemeId);
        locaDatabase.close();
    }
    
    /*****************************************************************************
     * 描述: 以可回收内存的方式解码图片
     *****************************************************************************/
    public static Bitmap getSuitableBitmap(String filename) {
    	Options options = new Options();
    	// inPurgeable lets older Android versions drop the decoded pixels under memory pressure
    	// and decode them again when needed; newer versions ignore it.
    	options.inPurgeable = true;
        return BitmapFactory.decodeFile(filename, options);
    }
    
    /*****************************************************************************
     * 描述: 中心裁切加载大图，返回合适大小的Bitmap
     *****************************************************************************/
    public static Bitmap centralDecoder(String oriFilepath) {
    	Bitmap b = null;
    	// The crop matches the screen's aspect ratio, so Screen.mWidth and Screen.mHeight must
    	// hold non-zero sizes before this is called.
    	int width = Screen.mWidth;
    	int height = Screen.mHeight;
    	Options op = new Options();
    	op.inJustDecodeBounds = true;
    	op.inPreferQualityOverSpeed = true;
    	//只读取图片尺寸
    	BitmapFactory.decodeFile(oriFilepath, op);
    	// BitmapFactory sets the sizes to -1 when the file cannot be decoded, and null is returned
    	// then.
    	if (op.outWidth == -1 || op.outHeight == -1) {
    		return b;
    	}
    	Rect rec = new Rect();
    	// Compares the aspect ratios by cross-multiplying, avoiding division. Image 1000x3000 on a
    	// 1080x1920 screen: 3,240,000 > 1,920,000, so it is taller than the screen; the kept
    	// height is 1000*1920/1080 = 1777, top = (3000-1777)>>1 = 611, bottom = 2389.
    	if (op.outHeight*width > op.outWidth*height) {
    		rec.left = 0;
    		rec.right = op.outWidth;
    		rec.top = (op.outHeight - op.outWidth * height / width)>>1;
    		rec.bottom = op.outHeight - rec.top;
    	} else {
    		rec.top = 0;
    		rec.bottom = op.outHeight;
    		// Image wider than the screen: 2000x2000 on 1080x1920 gives a kept width of
    		// 2000*1080/1920 = 1125, left = 875>>1 = 437, right = 1563, trimming the sides
    		// equally.
    		rec.left = (op.outWidth - op.outHeight * width/height)>>1;
    		rec.right = op.outWidth - rec.left;
    	}
    	op.inJustDecodeBounds = false;
    	// The division is on integers, so adding .3f never changes the cast result: a crop 1778
    	// high on a 1920 screen gives 0, which the decoder treats as 1, and a crop 4000 high gives
    	// 2.
    	op.inSampleSize = (int) ((rec.bottom - rec.top)/height + .3f);
    	try {
			// Decodes only the crop rectangle, so the pixels outside it are never allocated; the
			// decoder is recycled right after use.
			BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(oriFilepath, true);
			b = decoder.decodeRegion(rec, op);
			decoder.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		}
    	return b;
    }
    
    
    public static String saveBitmap(Bitmap bitmaptosave, String DstDirectory) throws IOException {
    	String bitmapPath = null;
        if (bitmaptosave == null || DstDirectory == null) {
            return bitmapPath; 
        }
        File dstDir = new File(DstDirectory);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        if (!dstDir.exists() || !dstDir.canWrite()) {
            return bitmapPath; 
        }

        // The file name is the current time in milliseconds with no extension; the method returns
        // only this name, not the full path.
        bitmapPath = "" + System.currentTimeMillis();
        FileOutputStream fos = new FileOutputStream(dstDir + "/" + bitmapPath);
        // JPEG at quality 100; when compress fails, null is returned, but the file that was opened
        // stays on disk.
        boolean successful = bitmaptosave.compress(Bitmap.CompressFormat.JPEG, 100, fos);
        fos.close();
        if (!successful) {
            bitmapPath = null;
        }
        return bitmapPath;
    }
    
    public static String saveBitmap(Bitmap bitmaptosave, String DstDirectory, String wpStoneName)  throws IOException {
    	String bitmapPath = null;
        if (bitmaptosave == null || DstDirectory == null) {
            return bitmapPath; 
        }
        File dstDir = new File(DstDirectory);
        if (!dstDir.exists()) {
            dstDir.mkdirs();
        }
        if (!dstDir.exists() || !dstDir.canWrite()) {
            return bitmapPath; 
        }

        // Unlike the two-argument version, the name is chosen by the caller, the full path is
        // returned and the quality is 80.
        bitmapPath = dstDir + "/" + wpStoneName;
        FileOutputStream fos = new FileOutputStream(bitmapPath);
        boolean successful = bitmaptosave.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        fos.close();
        if (!successful) {
        	bitmapPath = null;
        }
        return bitmapPath;
    }
    
    /*****************************************************************************
     * 描述：使用经过处理的model图片，对另一张位图部分区域擦除
     *****************************************************************************/
    public static boolean eraseBitmap(Bitmap model, Bitmap dst) {
    	boolean isErase = false;
    	if (dst == null || model == null) {
    		return isErase;
    	}

    	if (!dst.isMutable()) {
    		return isErase;
    	}

    	int width = dst.getWidth();
    	int height = dst.getHeight();
    	// The model must match the destination's size exactly; otherwise nothing is changed and
    	// false is returned.
    	if (model.getHeight() != height || model.getWidth() != width)  {
    		return isErase;
    	}
    	
		int pixels[] = new int[width*height];
		dst.getPixels(pixels, 0, width, 0, 0, width, height);
		
		int modelPixels[] = new int[width*height];
		model.getPixels(modelPixels, 0, width, 0, 0, width, height);
    	
		for (int i = 0; i < pixels.length; i++) {
			// The shift keeps the sign, so any non-zero alpha gives a non-zero result: where the
			// model is even slightly visible, the destination pixel becomes fully transparent.
			if (modelPixels[i] >> 24 != 0) {
				pixels[i] = 0;
			}
		}
    	// Writing the whole array back is needed because getPixels only copied the pixels; true
    	// means the pass ran, even if no pixel matched.
    	dst.setPixels(pixels, 0, width, 0, 0, width, height);
    	isErase = true;
    	return isErase;
    }
    
    public static boolean eraseBitmap(Bitmap model, Bitmap dst, int modelColor) {
    	boolean isErase = false;
    	if (dst == null || model == null) {
    		return isErase;
    	}

    	if (!dst.isMutable()) {
    		return isErase;
    	}

    	int width = dst.getWidth();
    	int height = dst.getHeight();
    	if (model.getHeight() != height || model.getWidth() != width)  {
    		return isErase;
    	}
    	
		int pixels[] = new int[width*height];
		dst.getPixels(pixels, 0, width, 0, 0, width, height);
		
		int modelPixels[] = new int[width*height];
		model.getPixels(modelPixels, 0, width, 0, 0, width, height);
    	
		for (int i = 0; i < pixels.length; i++) {
			// Here a pixel is cleared only when its model pixel equals modelColor exactly, alpha
			// included, so anti-aliased edges in another shade are kept.
			if (modelPixels[i] == modelColor) {
				pixels[i] = 0;
			}
		}
    	dst.setPixels(pixels, 0, width, 0, 0, width, height);
    	isErase = true;
    	return isErase;
    }
    
    /*****************************************************************************
     * 描述: 反转
     *****************************************************************************/
    public static void reverseBitmap(Bitmap bitmap, int rgb) {
    	// A null or immutable bitmap is left as it is, with no error.
    	if (bitmap != null && bitmap.isMutable()) {
    		int width = bitmap.getWidth();
    		int height = bitmap.getHeight();
    		int pixCount = width * height;
    		int [] pixels = new int [width * height];
    		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    		for (int i=0; i < pixCount; i++) {
    			// Inverts a mask: every pixel with any alpha becomes transparent, and every fully
    			// transparent pixel becomes rgb, so the visible and empty areas swap.
    			if ((pixels[i] & 0xFF000000) != 0) {
    				pixels[i] = 0;
    			} else {
    				pixels[i] = rgb;
    			}
    		}
        	bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    	}
    }
    
    public static void reverseBitmap(Bitmap bitmap, int rgb, int clearColor) {
    	if (bitmap != null && bitmap.isMutable()) {
    		int width = bitmap.getWidth();
    		int height = bitmap.getHeight();
    		int pixCount = width * height;
    		int [] pixels = new int [width * height];
    		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    		for (int i=0; i < pixCount; i++) {
    			// Transparent pixels are filled with rgb. Among the others, only those exactly
    			// equal to clearColor are cleared, and the rest stay as they are.
    			if ((pixels[i] & 0xFF000000) == 0) {
    				pixels[i] = rgb;
    			} else {
    				if (pixels[i] == clearColor) {
    					pixels[i] = 0;
    				}
    			}
    		}
        	bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    	}
    }
    
    public static void reverse(Bitmap bitmap) {
    	if (bitmap != null && bitmap.isMutable()) {
    		int width = bitmap.getWidth();
    		int height = bitmap.getHeight();
    		int pixCount = width * height;
    		int [] pixels = new int [width * height];
    		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
    		for (int i=0; i < pixCount; i++) {
    			// Pixels that are partly visible become fully opaque and keep their color, for
    			// example 0x80FF0000 becomes 0xFFFF0000; fully transparent pixels stay as they
    			// are.
    			if ((pixels[i] & 0xFF000000) != 0) {
    				pixels[i] |= 0xFF000000;
    			}
    		}
        	bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    	}
    }
    
    public static boolean enableMutable() {
    	// BitmapFactory.Options.inMutable exists only on API 11 and later, which is the first
    	// level above GINGERBREAD_MR1.
    	if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
    		return true;
    	}
    	return false;
    }
    
    public static Bitmap getMutableBitmap(String file) {
    	Bitmap bitmap = null;
    	Options op = new Options();
    	if (ConUtil.enableMutable()) {
    		op.inMutable = true;
    	}
    	Bitmap tmp = BitmapFactory.decodeFile(file, op);
    	// When the decoder did not return a mutable bitmap, a mutable ARGB_8888 copy is made and
    	// the original is recycled, so the caller gets a bitmap it may write to, or null when the
    	// file cannot be decoded.
    	if (tmp != null && !tmp.isMutable()) {
    		bitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
    		tmp.recycle();
    	} else {
    		bitmap = tmp;
    	}
    	return bitmap;
    }
    
    
    public static Bitmap getMutableBitmap(Context context, int resid) {
    	Bitmap bitmap = null;
    	Options op = new Options();
    	if (ConUtil.enableMutable()) {
    		op.inMutable = true;
    	}
    	Bitmap tmp = BitmapFactory.decodeResource(context.getResources(), resid, op);
    	// Works like the file version, but this path reads tmp.isMutable() without a null check,
    	// so the resource must decode.
    	if (!tmp.isMutable()) {
    		bitmap = tmp.copy(Bitmap.Config.ARGB_8888, true);
    		tmp.recycle();
    	} else {
    		bitmap = tmp;
    	}
    	return bitmap;
    }
    
    public static boolean isMIUI() {
    	// Concatenates brand, fingerprint and manufacturer and looks for a fixed lowercase
    	// substring in any of them.
    	return (Build.BRAND + Build.FINGERPRINT + Build.MANUFACTURER).toLowerCase().contains("xiaomi");
    }
    
    public static boolean isFlyme() {
    	// Matches only two exact device codes.
    	return Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9");
    }
    
    public static String trimTimeTo(int limit, int delta, int t) {
    	// Negative counts are raised to 0 first. With limit 99 and delta 1: t = 99 gives 100 > 99
    	// and returns "99+", while t = 98 returns "98".
    	if (t < 0)
    		t = 0;
    	if ((t + delta) > limit)
    		return limit + "+";
    	else
    		return  Integer.toString(t);
    }
    
    /*****************************************************************************
     * 描述：判断是否为新版本
     *****************************************************************************/
    public static boolean isNewVersion(Context context) {
    	boolean isNewVersion = false;
		int versionCode = -1;
		try {
			// If the package lookup fails, versionCode stays -1 and is compared as that.
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}

		SharedUtil mSharedUtil = new SharedUtil(context);
		int savedVersionCode = mSharedUtil.getIntValueByKey(Constant.VERSIONCODE);
		// The stored code only ever moves up, so the first call after an upgrade returns true and
		// later calls in the same version return false.
		if (versionCode > savedVersionCode) {
			mSharedUtil.saveIntValue(Constant.VERSIONCODE, versionCode);
		}
		if (versionCode > savedVersionCode) {
			isNewVersion = true;
		}
		return isNewVersion;
    }
    
    // 把文字绘制成图片
    // 注意: 会分配一张新图片
    public static Bitmap txt2Bitmap(String abst) {     
    	Bitmap bmp;
        // Draws on a fixed 200x200 canvas whatever the text length; wider text is clipped at the
        // edges.
        bmp = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        
        Canvas canvas = new Canvas(bmp);
        TextPaint textPaint = new TextPaint();
        textPaint.setTextSize(60.0F);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);  
        textPaint.setColor(Color.RED);

        FontMetrics fm = textPaint.getFontMetrics();
        float fontTotalHeight = fm.descent - fm.ascent;
        // Places the baseline so the glyph box is centered on y = 100: with ascent -56 and descent
        // 15, the height is 71 and offY = 100 - 15 + 35.5 = 120.5. Center alignment puts x = 100
        // at the text's middle.
        float offY = 100 - fm.descent + fontTotalHeight / 2;
        canvas.drawText(abst, 100, offY, textPaint);
        return bmp;
    } 
    
    public static boolean svBmp2Png(Bitmap bm, String filePath) {
    	boolean isSuccess = false;
    	if (bm == null || filePath == null) 
    		return isSuccess;
    	
    	// Creates Constant.cacheDown even though the output goes to filePath as given, so the
    	// parent of filePath has to exist already.
    	String fileDir = Constant.cacheDown;
    	File dir = new File(fileDir);
    	if (!dir.exists()) {
    		dir.mkdirs();
    	}
    	
    	FileOutputStream fos = null;
    	try {
    		fos = new FileOutputStream(filePath);
    		// PNG is lossless, so the quality argument 100 has no effect; a missing path leaves
    		// the result false.
    		isSuccess = bm.compress(Bitmap.CompressFormat.PNG, 100, fos);
    		
    	} catch (FileNotFoundException e) {
    		
    	} finally {
    		try {
    			if (fos != null)
    				fos.close();
    		} catch (IOException e) {
    			// A failed close marks the save as failed even when compress reported success.
    			isSuccess = false;
    		}
    	}
    	return isSuccess;
    }
    
    /*****************************************************************************
     * 描述: 拷贝Apk文件
     *****************************************************************************/
    // 获取带版本号的apk文件名
    private static String getApkName(Context mContext) {
    	String versionCode = "-1";
		try {
			// The file name uses versionName, not versionCode; if the lookup fails it stays "-1",
			// giving talteto_v-1.apk.
			versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
		} catch (NameNotFoundException e) {
		}
    	return Constant.cacheDown + '/' + "talteto_v" + versionCode + ".apk";
    }
    
    public static String cpApkToSD(Context mContext) throws IOException {
    	String name = mContext.getPackageCodePath();
    	String dstName = getApkName(mContext);

    	File dir = new File(Constant.cacheDown);
    	if (!dir.exists()) {
    		dir.mkdirs();
    	}
    	File file = new File(dstName);
    	// Copies the installed package file only when the target name is not present yet, so a
    	// file left from the same versionName is reused and returned as is.
    	if (!file.exists()) {
    		FileInputStream fileInputStream = new FileInputStream(name);
    		FileOutputStream fileOutputStream = new FileOutputStream(dstName);
    		
    		byte buf[] = new byte[10000];
    		int readsize = 0;
    		while ((readsize = fileInputStream.read(buf)) != -1) {
    			fileOutputStream.write(buf, 0, readsize); 
    		}
    		fileInputStream.close();
    		fileOutputStream.close();
    	}
    	return dstName;
    }
    
    public static void sendFileTo(Context mContext, String fileName, String dialogTitle) {
    	Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("*/*");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		mContext.startActivity(Intent.createChooser(share, dialogTitle));
    }
    
    public static void sendFileToByBlooth(Context mContext, String fileName) {
    	String[] preferPackageName = new String[] {
    			"com.android.bluetooth", 
    			"com.mediatek.bluetooth"
    	};
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.setType("*/*");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		
		PackageManager packageManager = mContext.getPackageManager();
		List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
		HashMap<String, ActivityInfo> activityInfoMap = new HashMap<String, ActivityInfo>();
		Iterator<ResolveInfo> resolveIterator = resolveInfos.iterator();
		while (resolveIterator.hasNext()) {
			ResolveInfo resolveInfo = resolveIterator.next();
			ActivityInfo resolveActivityInfo = resolveInfo.activityInfo;
			String processName = resolveActivityInfo.applicationInfo.processName;
			// Keeps only handlers whose process name contains "bluetooth", keyed by that name; two
			// handlers in one process leave only the last one found.
			if (processName.contains("bluetooth")) {
				activityInfoMap.put(processName, resolveActivityInfo);
			}
		}
		
		ActivityInfo startActivityInfo = null;
		// The two listed package names are tried in order and the first present wins.
		for (String tmpPackage : preferPackageName) {
			startActivityInfo = activityInfoMap.get(tmpPackage);
			if (startActivityInfo != null)
				break;
		}
		
		if (startActivityInfo == null && activityInfoMap.size() > 0) {
			// Otherwise an arbitrary remaining entry is used, since HashMap order is not defined.
			startActivityInfo = (ActivityInfo)activityInfoMap.values().toArray()[0];
		}
		
		if (startActivityInfo == null) {
			Toast.makeText(mContext, "没有发现合适的蓝牙程序", Toast.LENGTH_SHORT).show();
		} else {
			// Naming the package sends the intent straight to that handler, with no chooser.
			intent.setPackage(startActivityInfo.packageName);
			mContext.startActivity(intent);
		}
    }
    
    public static void sendImgTo(Context mContext, String fileName) {
    	Intent share = new Intent();
		share.setAction(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileName)));
		mContext.startActivity(Intent.createChooser(share, "分享至"));	
    }
    
    // 生成字体
    public static Typeface getTypeFace(Context context, String typefaceName) {
    	Typeface typeFace = null;
    	try {
	    	AssetManager mgr = context.getAssets();
	    	typeFace = Typeface.createFromAsset(mgr, typefaceName);
    	} catch (Exception e) {
    		
    	}
    	return typeFace;
    }
    
    /*****************************************************************************
     * 描述：截屏
     *****************************************************************************/
    public static String getActivitySnapshot(Activity activity) {
    	String path = null;
    	View view = activity.getWindow().getDecorView().getRootView();
    	
    	File file =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	
    	// File names are timestamps to the second, so two snapshots in the same second write to
    	// the same file.
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	String imgName =  simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
    	File shareImage =  new File(file, imgName);
    	FileOutputStream fileOutputStream = null;
    	
    	// The bitmap has the view's current size, so the window must be laid out; createBitmap
    	// rejects a zero width or height.
    	Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
    	Canvas canvas = new Canvas(bitmap);
    	view.draw(canvas);
    	try {
    		fileOutputStream = new FileOutputStream(shareImage);
    		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fileOutputStream);
    		bitmap.recycle();
    		
    		// The path is returned only after compress and the media scan request; a
    		// FileNotFoundException returns null.
    		requestScanFile(activity, shareImage);
    		path = shareImage.getAbsolutePath();
    	} catch (FileNotFoundException e) {
    		
    	} 
    	finally {
    		if (fileOutputStream != null) {
    			try {
    				fileOutputStream.close();
    			} catch (IOException e) {
    				
    			} 
    		}
    	}
    	return path;
    }
    
	public static void shareActivitySnapshot(Activity activity) {
		String imgFileName = getActivitySnapshot(activity);
		// Sharing starts only when the snapshot was saved.
		if (imgFileName != null)  {
			sendImgTo(activity, imgFileName);
		}
	}
	
	public static boolean isWidthHeightAvailable() {
		return false;
	}
	
	/*****************************************************************************
	 * 描述 ：通知媒体库扫描文件
	 *****************************************************************************/
	public static void requestScanFile(Context context, File file) {
		// Asks the media scanner to index the new file so it shows up in gallery apps without
		// waiting for a full scan.
		Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		Uri uri = Uri.fromFile(file);
		i.setData(uri);
		context.sendBroadcast(i);
	}
	
	public static void gotoWechat(Context context) throws Exception {
		Intent intent = new Intent();
		intent.setClassName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
		// NEW_TASK allows starting from a non-activity context, and CLEAR_TOP brings the target
		// back to the named activity; a missing target makes startActivity throw to the caller.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setAction("YOUR_WECHAT_BIZ_ID");
		intent.putExtra("LauncherUI_From_Biz_Shortcut", true);
		context.startActivity(intent);
	}
	
	public static void gotoAppSetting(Context mContext) throws Exception {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		// The settings action needs a "package:" URI naming the app whose details page opens.
		intent.setData(Uri.parse("package:" + mContext.getPackageName()));
		mContext.startActivity(intent);
	}
	
	public static void gotoSecuritySetting(Context mContext) throws Exception {
		Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
		mContext.startActivity(intent);
	}
	
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;
		if (drawable instanceof BitmapDrawable) {
			// A BitmapDrawable gives its bitmap directly; nothing is drawn or allocated.
			bitmap = ((BitmapDrawable) drawable).getBitmap();
		} else { 
			int width = drawable.getIntrinsicWidth();
			// Drawables with no intrinsic size report -1 (for example a plain color), so both
			// sides are raised to at least 1 and such a drawable becomes a 1x1 bitmap.
			width = width > 0 ? width : 1;
			int height = drawable.getIntrinsicHeight();
			height = height > 0 ? height : 1;
			
			bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
		}
		return bitmap;
	}
	
	public static Bitmap getWallPaperBitmap(Context context) {
		Bitmap userBitmap = null;
		try {
			WallpaperManager wallpaperManager = WallpaperManager.getInstance(context);
			// Any failure reading the wallpaper, such as a security exception, is swallowed and
			// null is returned.
			userBitmap = drawableToBitmap(wallpaperManager.getDrawable());
		} catch (Exception e) { 
			
		}
		return userBitmap;
	}
	
	public static boolean savePictureBitmap(Context mContext, Bitmap bitmaptosave) throws IOException {
		boolean isSucess = false;
		if (bitmaptosave == null)
			return isSucess;
		
    	File file =  Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
    	if (!file.exists()) {
    		file.mkdirs();
    	}
    	
    	// A DCIM directory that is missing or read-only returns false without writing.
    	if (!file.exists() || !file.canWrite()) {
    		return isSucess;
    	}
    	
    	SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
    	String imgName =  simpleDateFormat.format(new Date(System.currentTimeMillis())) + ".jpg";
    	File saveFile =  new File(file, imgName);
    	FileOutputStream fileOutputStream = null;
    	
    	fileOutputStream = new FileOutputStream(saveFile);
    	// Stream errors are thrown to the caller, while a failed compress only returns false; the
    	// media scan is requested either way once the stream closes.
    	isSucess = bitmaptosave.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
		fileOutputStream.close();
		
		requestScanFile(mContext, saveFile);
		return isSucess;
	}
	
}

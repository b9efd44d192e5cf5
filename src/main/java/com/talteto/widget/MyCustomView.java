/*
 * Renders a themed, touch-driven face on a SurfaceView: a theme XML from the app's assets is
 * parsed into spirits, touch events, animations and commands, which register back through the
 * Controller methods here. Touches from the first pointer are reduced to SimpleTouchInfo samples,
 * scaled into a 720x1280 design space and queued. A repeating runnable on the UI thread takes one
 * queued sample per frame, publishes position and distance variables, lets every registered event
 * react, and then redraws all spirits. Decoding happens once, on the first surface change, and
 * start/stop (through onresume/onpause) switch the draw loop and run the resume and pause events.
 */
package com.talteto.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.talteto.util.ConUtil;
import com.talteto.util.Constant;
import com.talteto.util.FileUtil;
import com.talteto.util.Screen;
import com.talteto.util.SharedUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.wltea.expression.datameta.Variable;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class MyCustomView extends SurfaceView implements Controller, SurfaceHolder.Callback{
	
	private boolean isShowing = true;
	
	/**
	 * Start-up scale from screen size to the 720x1280 design space; surfaceChanged replaces both
	 * with one uniform factor taken from the surface height.
	 */
	private float scaleX = Screen.mWidth*1.0f/720;
	private float scaleY = Screen.mHeight*1.0f/1280;
	/**
	 * Frame loop run on the UI thread. It consumes at most one queued touch sample per run, so a
	 * burst of samples is handled across several frames in arrival order. Events read the sample
	 * through getCurrrentSimpleTouchInfo, which is why the head is removed only after every event
	 * has seen it.
	 */
	java.lang.Runnable DrawRunnable = new java.lang.Runnable() {
		public void run() {
			SimpleTouchInfo tmp = getCurrrentSimpleTouchInfo();
			if(tmp!=null) {
				mVariables.put("current_x", Variable.createVariable("current_x", tmp.x));
				mVariables.put("current_y", Variable.createVariable("current_y", tmp.y));
				// Distance from the down point in design units; e.g. down at (100,100) and current
				// (130,140) give move_dist_x 30, move_dist_y 40 and move_dist 50.
				int move_dis_x = Math.abs(tmp.x-downx);
				int move_dis_y = Math.abs(tmp.y-downy);
				mVariables.put("move_dist_x", Variable.createVariable("move_dist_x", move_dis_x));
				mVariables.put("move_dist_y", Variable.createVariable("move_dist_y", move_dis_y));
				mVariables.put("move_dist", Variable.createVariable("move_dist", (int)Math.sqrt(move_dis_x*move_dis_x+move_dis_y*move_dis_y)));
				
				for(BaseEvent tmpEvent:mEventMap) {
					tmpEvent.handleEvent(MyCustomView.this);
				}
				mTouchInfo.remove(0);
				
			}
			Log.e("diff", "start draw");
			SurfaceHolder holder = getHolder();
			// Without a holder or a canvas the run ends here and is not reposted, so drawing
			// resumes only when start or surfaceChanged posts the runnable again.
			if(holder==null)
				return;
			Canvas canvas = holder.lockCanvas();
			if(canvas==null)
				return;
			drawSpirits(canvas);
			holder.unlockCanvasAndPost(canvas);
			Log.e("diff", "stop draw");
			// Reposting keeps the loop going about every 10 ms; stop clears isShowing, which ends
			// it after the current frame.
			if(isShowing)
				postDelayed(this, 10L);
		}
	};
	
	HandlerThread handleThread = null;
	Handler eventHandler = null; 
	/**
	 * Down point in design units, set on ACTION_DOWN and used for the move distance variables.
	 */
	private int downx = 0;
	private int downy = 0;
	//这个目前没有用处
	java.lang.Runnable handleRunnable = new java.lang.Runnable() {
		@Override
		public void run() {
		}
	};
	/**
	 * Registries filled by regBaseItem during decode; after the sort at the end of decode,
	 * mSpirits order is draw order and mEventMap order is the order events see each sample.
	 */
	private List<Spirit> mSpirits = new ArrayList<Spirit>();
	private HashMap<String, Bitmap> mBitmapMap = new HashMap<String, Bitmap>();
	private HashMap<String, AnimationBase> mAnimation= new HashMap<String, AnimationBase>();
	private List<BaseEvent> mEventMap= new ArrayList<BaseEvent>();
	/**
	 * Touch sample queue: onTouchEvent appends at the tail, the frame loop reads and removes the
	 * head.
	 */
	private LinkedList<SimpleTouchInfo> mTouchInfo = new LinkedList<SimpleTouchInfo>();
	/**
	 * Variables visible to expressions in theme attributes (see TouchEvent.decode); width and
	 * height start as the 720x1280 design size.
	 */
	private HashMap<String, Variable> mVariables = new HashMap<String, Variable>();
	public MyCustomView(Context context) { 
		 super(context); 
		 mVariables.put("width", Variable.createVariable("width", 720));
		 mVariables.put("height", Variable.createVariable("height", 1280));
	} 
	
	/**
	 * Only this constructor creates the bitmap soft cache, fetches the vibrator and registers for
	 * surface callbacks, which drive decoding and the draw loop.
	 */
	public MyCustomView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mVariables.put("width", Variable.createVariable("width", 720));
		mVariables.put("height", Variable.createVariable("height", 1280));
		this.mBitmapMapCache = new HashMap<String, SoftReference<Bitmap>>();
		vibrator = (Vibrator) this.getContext()
				.getSystemService(Context.VIBRATOR_SERVICE);
		getHolder().addCallback(this);
	}
	public MyCustomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mVariables.put("width", Variable.createVariable("width", 720));
		mVariables.put("height", Variable.createVariable("height", 1280));
	}
	@Override
	public Spirit findSpiritById(String id) {
		Spirit ret = null;
		for(Spirit tmp:mSpirits) {
			if(tmp.id.equals(id)) {
				ret = tmp;
				break;
			}
		}
		return ret;
	}
	@Override
	public AnimationBase findAnimationById(String id) {
		return this.mAnimation.get(id);
	}
	
	
	//for random background load
	private HashMap<String, SoftReference<Bitmap>> mBitmapMapCache;
	private ArrayList<String> mBackgroundList = null;
	/**
	 * Cycles through the downloaded wallpaper names: the first call seeds the index from the
	 * clock, later calls advance by one and wrap, e.g. with 3 names index 2 goes to 0. Returns
	 * null when the list is empty.
	 */
	private Bitmap getRandomBitmap() {
		if(this.mBackgroundList==null)
			mBackgroundList =  FileUtil.getWallPageFileName(this.getContext());
		Bitmap bitmap = null;
		if(mBackgroundList.size()==0) {
			bitmap = null;
		} else {
			if(lastId==-1)
				lastId = (int) (System.currentTimeMillis()%mBackgroundList.size());
			else
				lastId = (lastId+1)%mBackgroundList.size();
			String randmomName = mBackgroundList.get(lastId);
			// Bitmaps are held by soft references, so one cleared by the garbage collector is
			// decoded again from the cache directory.
			if(mBitmapMapCache.get(randmomName)==null||mBitmapMapCache.get(randmomName).get()==null) {
				Bitmap tmp = ConUtil.getSuitableBitmap(Constant.cacheDown+"/"+randmomName);
				mBitmapMapCache.put(randmomName, new SoftReference<Bitmap>(tmp));
			}
			bitmap = mBitmapMapCache.get(randmomName).get();
		}
		return bitmap;
	}
	@Override
	public Bitmap findBitmapById(String id) {
		// The id RANDOM picks the next wallpaper; any other id is an asset path.
		if(id.equals("RANDOM")) {
			return this.getRandomBitmap();
		} else {
			Bitmap tmp = null;
			// Each asset is decoded once and kept; a failed load stores null, so later calls for
			// that id return null without retrying.
			if(!this.mBitmapMap.containsKey(id)) {
				try {
					InputStream in = this.getContext().getAssets().open(id);
					tmp = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				this.mBitmapMap.put(id, tmp);
			}
			return this.mBitmapMap.get(id);
		}
	}
	@Override
	public void regBaseItem(Base item) {
		if(item instanceof BaseEvent) {
			this.mEventMap.add((BaseEvent) item);
		}
		if(item instanceof Spirit) {
			this.mSpirits.add((Spirit) item);
		}
		if(item instanceof AnimationBase) {
			this.mAnimation.put(item.getId(), (AnimationBase) item);
		}
	}
	@Override
	public SimpleTouchInfo getCurrrentSimpleTouchInfo() {
		// Peeks at the queue head without removing it, or returns null when no sample waits.
		return this.mTouchInfo.size()==0?null:this.mTouchInfo.get(0);
	}
	@Override
	public Collection<Variable> getVariables() {
		return mVariables.values();
	}
	@Override
	public BaseEvent findEventById(String eventId) {
		BaseEvent ret = null;
		for(BaseEvent tmp:mEventMap) {
			if(tmp.id.equals(eventId)) {
				ret = tmp;
				break;
			}
		}
		return ret;
		
	}
	@Override
	public void start() {
		// Drops samples queued while hidden, so touches from before the pause don't reach events.
		this.mTouchInfo.removeAll(mTouchInfo);
		isShowing = true;
		// Removing before posting keeps a single draw loop even when start is called repeatedly.
		this.removeCallbacks(DrawRunnable);
		this.post(DrawRunnable);
		
		if(this.eventHandler!=null) {
			eventHandler.post(this.handleRunnable);
		}
		if(resumeEvent!=null) {
			resumeEvent.execute(MyCustomView.this);
		}
	}
	@Override
	public void stop() {
		// The pause event runs before the queue is cleared and the loop flag drops.
		if(pauseEvent!=null) {
			pauseEvent.execute(MyCustomView.this);
		}
		this.mTouchInfo.removeAll(mTouchInfo);
		isShowing = false;
		
	}
	private BaseEvent resumeEvent = null;
	@Override
	public void setResumeEvent(BaseEvent resumeEvent) {
		this.resumeEvent = resumeEvent;
	}
	private BaseEvent pauseEvent = null;
	@Override
	public void setPauseEvent(BaseEvent pauseEvent) {
		this.pauseEvent = pauseEvent;
	}
	private Vibrator vibrator = null;
	@Override
	public void vibrate() {
		// The ShakeFeedBack setting is read on every call, so a change applies at once; the
		// vibration lasts 50 ms.
		SharedUtil sharedUtil = new SharedUtil(this.getContext());
		boolean shakeFeedBackBtn = sharedUtil.getBooleanValueByKey("ShakeFeedBack");
		if(shakeFeedBackBtn)
			vibrator.vibrate(50);
		
		
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only actions of the pointer with id 0 are recorded; other fingers are ignored, but every
		// event is consumed by returning true so the gesture keeps being delivered here.
		if(event.getPointerId(event.getActionIndex())==0) {
			 switch (event.getActionMasked()) {
			 case MotionEvent.ACTION_MOVE:
				 // Moves are sampled at most once per 10 ms of wall-clock time, which limits how
				 // fast the queue grows.
				 long current = System.currentTimeMillis();
				 if(lastSampleTime+10<=current) {
					 lastSampleTime = current;
					 SimpleTouchInfo simpleTouchInfo = new SimpleTouchInfo();
					 simpleTouchInfo.type = SimpleTouchInfo.MOVE;
					 // Screen pixels are divided by the scale to get design units; at scale 1.5,
					 // x=540 becomes 360.
					 simpleTouchInfo.x = (int) (event.getX()/scaleX);
					 simpleTouchInfo.y = (int) (event.getY()/scaleY);
					 this.mTouchInfo.addLast(simpleTouchInfo);
				 }
					break;
			 case MotionEvent.ACTION_DOWN: {
				 // A down resets the gesture origin: touch_time, original_x/y and downx/downy all
				 // refer to this point.
				 mVariables.put("touch_time", Variable.createVariable("touch_time", SystemClock.uptimeMillis()));
				 mVariables.put("original_x", Variable.createVariable("original_x", (int) (event.getX()/scaleX)));
				 mVariables.put("original_y", Variable.createVariable("original_y", (int) (event.getY()/scaleY)));
				 downx = (int) (event.getX()/scaleX);
				 downy = (int) (event.getY()/scaleY);
				 SimpleTouchInfo simpleTouchInfo = new SimpleTouchInfo();
				 simpleTouchInfo.type = SimpleTouchInfo.TOUCH;
				 simpleTouchInfo.x = (int) (event.getX()/scaleX);
				 simpleTouchInfo.y = (int) (event.getY()/scaleY);
				 this.mTouchInfo.addLast(simpleTouchInfo);	
				 break;
			 }
			 // Lifting pointer 0 while other fingers remain counts as a release, the same as the
			 // last finger going up.
			 case MotionEvent.ACTION_POINTER_UP:
			 case MotionEvent.ACTION_UP: {
				 SimpleTouchInfo simpleTouchInfo = new SimpleTouchInfo();
				 simpleTouchInfo.type = SimpleTouchInfo.RELEASE;
				 simpleTouchInfo.x = (int) (event.getX()/scaleX);
				 simpleTouchInfo.y = (int) (event.getY()/scaleY);
				 this.mTouchInfo.addLast(simpleTouchInfo);
				 break;
			 }
			}
		}
		 return true;
	}

	private long lastSampleTime = 0;
	
	
	private int lastId = -1;
	

	private boolean hasDecoded = false;
	private String getThemeConfigName() {
		// The saved theme id indexes this array, so it must be -1 (treated as 0) or 0 to 3.
		String[] names = {"a.xml","b.xml","c.xml","d.xml"};
		SharedUtil sharedUtil = new SharedUtil(this.getContext());
		int themeId = sharedUtil.getIntValueByKey("save_themeid_key");
		if(themeId==-1)
			themeId = 0;
		return names[themeId];
	}
	/**
	 * Builds the scene from the theme XML in one pass. Open TouchEvent, ResumeEvent and PauseEvent
	 * tags set a current event that later command tags attach to; commands outside one are
	 * dropped. Animations inside an AnimationSet join the set, other animations register directly.
	 * Closing tags register or hand over the collected object and reset the current pointer.
	 */
	private void decode(Controller controller) throws XmlPullParserException, IOException {
		// Only spirits are cleared; events and animations from an earlier decode would stay
		// registered.
		mSpirits.removeAll(mSpirits);
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		XmlPullParser xmlPullParser = factory.newPullParser();
		InputStreamReader reader = new InputStreamReader(this.getContext().getAssets().open(getThemeConfigName()));
		xmlPullParser.setInput(reader);
		int eventType = xmlPullParser.next();
		TouchEvent currentTouchEvent= null;
		AnimationSet currentAmimationSet = null;
		while(eventType!=XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_DOCUMENT:
				break;
			case XmlPullParser.START_TAG:
				String tagname = xmlPullParser.getName();
				if(tagname.equals("TouchEvent")){
					currentTouchEvent = new TouchEvent();
					currentTouchEvent.decode(this, xmlPullParser);
				} else if(tagname.equals("Command")) {
					if(currentTouchEvent!=null) {
						Command command = new Command();
						command.decode(this, xmlPullParser);
						currentTouchEvent.addRunnable(command);
					}
				} else if(tagname.equals("Image")) {
					Image image = new Image();
					image.decode(controller,xmlPullParser);
					controller.regBaseItem(image);
				}else if(tagname.equals("Text")) {
					Text text = new Text();
					text.decode(this,xmlPullParser);
					this.regBaseItem(text);;
				} else if(tagname.equals("AnimationSet")){
					currentAmimationSet = new AnimationSet();
					currentAmimationSet.decode(this, xmlPullParser);
				} else if(tagname.equals("Animation")) {
					FaceppAnimation faceppAnimation = new FaceppAnimation();
					faceppAnimation.decode(this, xmlPullParser);
					if(currentAmimationSet==null) {
						this.regBaseItem(faceppAnimation);
					} else {
						currentAmimationSet.addAnimator(faceppAnimation);
					}
				} else if(tagname.equals("AnimationCommand")) {
					if(currentTouchEvent!=null) {
						AnimationCommand command = new AnimationCommand();
						command.decode(this, xmlPullParser);
						currentTouchEvent.addRunnable(command);
					}
				} else if(tagname.equals("IntentCommand")) {
					if(currentTouchEvent!=null) {
						IntentCommand intentCommand = new IntentCommand();
						intentCommand.decode(this, xmlPullParser);
						currentTouchEvent.addRunnable(intentCommand);
					}
				} else if(tagname.equals("EventCommand")) {
					if(currentTouchEvent!=null) {
						EventCommand eventCommand = new EventCommand();
						eventCommand.decode(this, xmlPullParser);
						currentTouchEvent.addRunnable(eventCommand);
					}
				} else if(tagname.equals("Time")) {
					Time time = new Time();
					time.decode(this,xmlPullParser);
					this.regBaseItem(time);;
				}else if(tagname.equals("Date")) {
					Date date = new Date();
					date.decode(this,xmlPullParser);
					this.regBaseItem(date);;
				} else if(tagname.equals("ResumeEvent")) {
					// Resume and pause blocks use TouchEvent only as a command container; it is
					// not decoded from attributes nor registered for touches.
					currentTouchEvent = new TouchEvent();
				} else if(tagname.equals("PauseEvent")) {
					currentTouchEvent = new TouchEvent();
				}
				break;
				
			case XmlPullParser.END_TAG: 
				String endTagName = xmlPullParser.getName();
				if(endTagName.equals("TouchEvent")){
					this.regBaseItem(currentTouchEvent);
					currentTouchEvent = null;
				} else if(endTagName.equals("AnimationSet")){
					this.regBaseItem(currentAmimationSet);
					currentAmimationSet = null;
				} else if(endTagName.equals("ResumeEvent")) {
					controller.setResumeEvent(currentTouchEvent);
					currentTouchEvent = null;
				} else if(endTagName.equals("PauseEvent")) {
					controller.setPauseEvent(currentTouchEvent);
					currentTouchEvent = null;
				}
				break;
			}
			eventType = xmlPullParser.next();
		}
		reader.close();
		SharedUtil sharedUtil = new SharedUtil(this.getContext());
		boolean openTimeBtn = sharedUtil.getBooleanValueByKey("openTimeBtn");
		// With the clock setting off, the theme must contain spirits with ids time and date, since
		// findSpiritById returns null otherwise.
		if(!openTimeBtn) {
			this.findSpiritById("time").setEnabled(false);;
			this.findSpiritById("date").setEnabled(false);;
		}
		// Sorting uses the items' own ordering and fixes both draw order and the order in which
		// events see each sample.
		Collections.sort(mSpirits);
		Collections.sort(mEventMap);
	}
	protected void drawSpirits(Canvas canvas) {
		// Scaling lets every spirit draw in design units; CLEAR wipes the previous frame to
		// transparent, then spirits draw in list order, later ones on top.
		canvas.scale(scaleX, scaleY);
		canvas.drawColor(Color.TRANSPARENT,PorterDuff.Mode.CLEAR);
		for(Spirit tmp:this.mSpirits) {
			tmp.draw(canvas);
		}
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
	}
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		// Decoding runs only on the first surface change, once the real size is known. The design
		// height stays 1280 and the width follows the aspect ratio plus 5; e.g. a 1080x1920
		// surface gives scale 1.5 and width 725.
		if(!this.hasDecoded) {
			hasDecoded = true;
			mVariables.put("width", Variable.createVariable("width", (width*1280/height)+5));
			mVariables.put("height", Variable.createVariable("height", 1280));
			scaleX = scaleY = (height*1.0f/1280);
			try {
				decode(this);
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// onresume may come before the surface: a face that already shows runs its resume event now.
			if(isShowing&&resumeEvent!=null) {
				resumeEvent.execute(MyCustomView.this);
			}
		}
		
		// Each surface change restarts the draw loop and replaces the event thread, quitting the
		// previous one first.
		this.removeCallbacks(DrawRunnable);
		this.post(DrawRunnable);
		if(handleThread!=null)
			handleThread.quit();
		handleThread = new HandlerThread("event handler");
		handleThread.start();
		eventHandler = new Handler(handleThread.getLooper());
		eventHandler.post(handleRunnable);
	}
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Tears down the event thread; the draw loop ends by itself once no canvas can be locked.
		if(this.handleThread!=null) {
			eventHandler.removeCallbacks(handleRunnable);
			handleThread.quit();
			eventHandler = null;
			handleThread = null;
		}
	}
	/**
	 * Lifecycle hooks for the host, mapped to start and stop.
	 */
	public void onresume() {
		start();
	}
	public void onpause() {
		stop();
	}
}

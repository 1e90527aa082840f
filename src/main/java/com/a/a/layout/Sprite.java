/*
 * Loads a plain-text sprite description (image list, modules, frames with collision rects,
 * animations) from a resource and plays one of its animations by stepping frame indices and
 * drawing module regions of the first image with transforms. Parsed sprites and their images are
 * kept in static tables, so open() either copies shared arrays from a cached Sprite or calls
 * loadSprite. Either way it then sets the index limits and calls applyFrame. update() drives
 * nextFrame, which counts down the per-frame delay before moving frameIndex, and
 * drawAt/paintModule or drawModules render the current frame. Copies made by copyFrom or duplicate
 * share images, modules, frames and anims with their source but keep their own playback indices
 * and position.
 */
package com.a.a.layout;

import com.game.battle.BattleLog;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import com.game.engine.util.ImageUtils;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

/**
 * 解析SPR描述文件并播放其中的动画
 */
public class Sprite {
	/**
	 * Index into the current animation's per-frame arrays (xs, ys, points, labels), not into
	 * frames; applyFrame maps it through xs to pick the frame.
	 */
	private int frameIndex=0;
	private int animIndex=0;
	/**
	 * Loaded from the animation's ys value in applyFrame and counted down in nextFrame; the frame
	 * only advances once it is 1 or less.
	 */
	private int frameTimer = 0;//动画 休息时间计数器
	/**
	 * Keyed by full image path, holding RefCountedImage entries shared by every Sprite instance;
	 * clearCaches empties it.
	 */
	public static Hashtable imageCache = new Hashtable();
	/**
	 * Keyed by dirPath+fileName and holding the Sprite that parsed the file; open copies arrays
	 * from the stored instance instead of parsing again.
	 */
	public static Hashtable spriteCache = new Hashtable();
	/**
	 * When 1, drawModules also draws the current frame's rects; setMode accepts no other value.
	 */
	int mode=0;
	private ListInfo currentFrame;//当前帧
	public ListInfo[] frames;//所有帧
	//所有动画
	public ItemData[] anims;
	/**
	 * Stored in file order, so paintModule and drawModules index it by position, while findModule
	 * searches by id.
	 */
	private ModuleEntry[] modules;
	public Rect[] rects;//当前帧所有图层的碰撞矩形
	Rect[] currentRects;
	public String dirPath;
	public String fileName;
	/**
	 * Last valid frameIndex of the current animation, recomputed on each animation switch.
	 */
	private  int maxFrameIndex;
	private int maxAnimIndex; 
	private Point position;
	private String[] imagePaths;
	private Image[] images;
	public int id;
	public int reserved;
	boolean playing = false;//为true时update不推进帧
	boolean visible = true;//是否显示
	public boolean loop = false;//是否循环播放
	int frameCount;
	int animCount;
	int moduleCount;
	/**
	 * Set by drawAt and drawModules and cleared by setAnimIndex; update only advances once the
	 * frame has been drawn.
	 */
	boolean drawn;//当前帧是否已绘制
	final int  version =1;
	/**
	 * Number of module references in the current frame, set by applyFrame and used as the loop
	 * bound in drawModules.
	 */
	int partCount;
	boolean atEnd = false;//播放是否到达最后一帧
	boolean frameActive=false;
	boolean midAnim=false;
	int imageCount;
	/**
	 * Values 0 to 7 follow the MIDP game Sprite transform constants, so they can be passed
	 * straight to Graphics.drawRegion.
	 */
	public static final int TRANS_NONE = 0;
	public static final int TRANS_MIRROR_ROT180 = 1;
	public static final int TRANS_MIRROR = 2;
	public static final int TRANS_ROT180 = 3;
	public static final int TRANS_MIRROR_ROT270 = 4;
	public static final int TRANS_ROT90 = 5;
	public static final int TRANS_ROT270 = 6;
	public static final int TRANS_MIRROR_ROT90 = 7;
	/**
	 * Anchor bits carry the same values as the Graphics anchor constants and are combined with |,
	 * e.g. TOP|LEFT is 20.
	 */
	public static final int HCENTER = 0x1;
	public static final int VCENTER = 0x2;
	public static final int LEFT = 0x4;
	public static final int RIGHT = 0x8;
	public static final int TOP = 16;
	public static final int BOTTOM = 32;
	public static final int BASELINE = 64;
	public static final int ANCHOR_DEFAULT = VCENTER;
	/**
	 * Maps a tab-separated flag label from the file to a transform index matching the TRANS_
	 * constants; any label not listed, including the "null" marker, gives 0. Example: "+FLIP_X"
	 * gives 2, TRANS_MIRROR.
	 */
	private  int flipIndex(String dir){
		int index=0;
		if(dir==null||dir=="null") {
			return 0;
		}else if(dir.equals("+FLIP_Y")) {
			return 1;
		}else if(dir.equals("+FLIP_X")) {
			return 2;
		}else if(dir.equals("+FLIP_X\t+FLIP_Y")) {
			return 3;
		}else if(dir.equals("+FLIP_X\t+ROT_90")) {
			return 4;
		}else if(dir.equals("+ROT_90")) {
			return 5;
		}else if(dir.equals("+FLIP_X\t+FLIP_Y\t+ROT_90")) {
			return 6;
		}else if(dir.equals("+FLIP_Y\t+ROT_90")) {
			return 7;
		}
		return index;
	}
	/**
	 * Finds labelFind at or after begin and returns the trimmed text from its end up to the next
	 * labelTo, e.g. "FModules = 3\n" with labelTo "\n" gives "3"; subSequence throws if labelTo
	 * does not follow.
	 */
	public static  String extractAt(String labelFind,String text,int begin ,String labelTo ){
		int x= text.indexOf(labelFind,begin);
		x+=labelFind.length();
		int dex=text.indexOf(labelTo,x);
		String ax=text.subSequence(x, dex).toString().trim();
		return ax;
	}
	/**
	 * The first mode digit keeps labelFrom and the last keeps labelTo in the result; only the
	 * first labelFrom counts. Example: "Images: 2\n" with "010" gives " 2". An unknown mode
	 * returns "".
	 */
	public static String extractBetween(String text,String labelFrom,String labelTo,String mode){
		String between="";
		if(mode.equals("010")){
			between=text.substring(text.indexOf(labelFrom)+labelFrom.length(), text.indexOf(labelTo,text.indexOf(labelFrom)+labelFrom.length()) );
		}else if(mode.equals("110")){
			between=text.substring(text.indexOf(labelFrom), text.indexOf(labelTo,text.indexOf(labelFrom)+labelFrom.length()) );
		}else if(mode.equals("111")){
			between=text.substring(text.indexOf(labelFrom), text.indexOf(labelTo,text.indexOf(labelFrom)+labelFrom.length()) +labelTo.length());	
		}else if(mode.equals("011")){
			between=text.substring(text.indexOf(labelFrom)+labelFrom.length(), text.indexOf(labelTo,text.indexOf(labelFrom)+labelFrom.length()) +labelTo.length());
		}
		return between;
	}
	/**
	 * Leaves every field at its default; duplicate fills them in afterwards.
	 */
	public Sprite() {
	}
	public Sprite(Sprite src) {
		copyFrom(src);
	}
	/**
	 * Only stores the location; open must run before the sprite can be played or drawn.
	 */
	public Sprite(String dirPath, String fileName) {
		this.dirPath = dirPath;
		this.fileName = fileName;
		this.position=new Point(0,0);
	}
	/**
	 * Arrays are shared by reference, not copied, and position resets to the origin; animIndex and
	 * frameIndex keep this instance's own values.
	 */
	private void copyFrom(Sprite sprite) {
		this.dirPath=sprite.dirPath;
		this.fileName=sprite.fileName;
		this.position=new Point(0,0);
		this.moduleCount = sprite.moduleCount;
		this.imageCount = sprite.imageCount;
		this.frameCount = sprite.frameCount;
		this.animCount = sprite.animCount;
		this.images=sprite.images;
		this.imagePaths = sprite.imagePaths;
		this.modules = sprite.modules;
		this.frames = sprite.frames;
		this.anims = sprite.anims;
		try{
			// An empty anims array makes the second lookup throw; the catch logs it, and
			// applyFrame then does nothing because anims is empty.
			this.maxAnimIndex = anims.length - 1;
			this.maxFrameIndex = anims[animIndex].xs.length - 1;//maxFrameIndex可能还是0
		}catch(Exception e){
			System.out.println("动画文件未配置有效动作");
			e.printStackTrace();
		}
		this.applyFrame();//frameTimer在这里完成赋值
	}
	/**
	 * Single point through which every module region is drawn.
	 */
	public static void drawRegion(Graphics g,
			Image src,
			int x_src, int y_src,
			int width, int height,
			int transform,
			int x_dest, int y_dest,
			int anchor) {
		g.drawRegion(src,x_src, y_src,width, height,transform, x_dest,y_dest,anchor);
	}
	/**
	 * Reads the whole resource into a byte array sized by available() and decodes it with the
	 * platform charset. It then parses the header counts, Images, Modules, Frames and Animations
	 * sections in that order, and registers this instance in spriteCache only once all of them
	 * have been parsed.
	 */
	private void loadSprite(String dirPath,String fileName){
		/** 加载spr描述文件 */ 
		//读取头文件
		InputStream is = MIDPHelper.d(getClass(), dirPath+fileName);
		byte[] datas = null;
		try {
			DataInputStream databis = new DataInputStream(is);
			datas = new byte[databis.available()];
			for (int i = 0; i < datas.length; i++) {
				datas[i] = databis.readByte();
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
		}
		String sprStr = new String(datas);
		System.out.println("[正在装载] "+fileName+" [中]");
		/** 确定基础数据 */
		String exGet="";
		// Each header count is read from the first occurrence of its label up to the end of that
		// line.
		exGet = extractBetween(sprStr,"Images:","\n", "010").trim();//不带空格
		imageCount = Integer.parseInt(exGet);
		System.out.println("[共有源图片] "+ imageCount +" [张]");
		exGet = extractBetween(sprStr,"Modules:","\n", "010").trim();
		moduleCount = Integer.parseInt(exGet);
		System.out.println("[共有图块] "+ moduleCount +" [块]");
		exGet = extractBetween(sprStr,"Frames:","\n", "010").trim();
		frameCount = Integer.parseInt(exGet);
		System.out.println("[共有帧片] "+ frameCount +" [片]");
		exGet = extractBetween(sprStr,"Anims:","\n", "010").trim();
		animCount = Integer.parseInt(exGet);
		System.out.println("[共有动作] "+ animCount +" [组]");
		/** 装配的图片 */
		this.images = new Image[imageCount];
		this.imagePaths = new String[imageCount];
		exGet = extractBetween(sprStr,"Images...","Modules...","010");
		for (int i = 0; i < imageCount; i++) {
			// An image entry is the index, a space, a quote, "." and a backslash, followed by the
			// file name up to a quote and space. Example: 0 ".\a.png" gives path dirPath+"a.png".
			String imageUrl = extractBetween(exGet,i+" \"."+"\\","\" ", "010");
			imagePaths[i]=dirPath+""+imageUrl;
		}
		for (int i = 0; i < images.length; i++) {
			// A path already cached gets addRef and reuses that image; a new one is loaded and
			// cached with this sprite as its owner.
			if ( imageCache.containsKey(imagePaths[i]) ) {
				RefCountedImage rci= (RefCountedImage)imageCache.get(imagePaths[i]);
				rci.addRef();
				images[i] = rci.image;
			} else {
				images[i] = loadImage(imagePaths[i]);
				imageCache.put(imagePaths[i], new RefCountedImage(this,images[i]) );
			}
		}
		/** 装配图块 */
		//建立0x100格式id
		modules = new ModuleEntry[moduleCount];
		exGet = extractBetween(sprStr,"Modules...","Frames...","010");
		String moduleCodesStr="";
		String oxx="";
		for (int i = 0; i < moduleCount; i++) { 
			// Builds the module id to search for: i=26 gives toHex "1A", "0001A", last three
			// "01A", so "0x101A". Mode "111" keeps the id and the newline, which parseModule
			// needs.
			oxx="000"+toHex(i);
			moduleCodesStr="0x1"+oxx.substring(oxx.length()-3);//0x100
			String bbx=extractBetween(exGet,moduleCodesStr,"\n", "111");
			modules[i] = new ModuleEntry(parseModule(bbx));
		}
		/** 装配帧片 */
		frames = new ListInfo[frameCount];
		String whatFormat="";
		int frameId=0;//最后解析的帧id，动作也使用它
		int ixx=0;
		// ixx carries the search position from one frame to the next, so each pass finds the
		// following FRAME block.
		for (int i = 0; i < frameCount; i++) {
			//找到帧处
			int frameStart=sprStr.indexOf("FRAME \"",ixx);
			//在帧处之后  找0x
			whatFormat = extractAt("0x", sprStr, frameStart, "\n").trim();
			// The text after "0x" loses its leading prefix digit before hex parsing, e.g. "0x2003"
			// gives "2003", then "003", which is 3.
			frameId= Integer.parseInt(whatFormat.substring(1),16);
			whatFormat = extractAt("FModules =", sprStr, frameStart, "\n").trim();
			int moduleRefCount = Integer.parseInt( whatFormat);
			int lineStart = sprStr.indexOf("0x", frameStart);//从帧处向后找 0x
			int rectCount = 0;//碰撞矩形数目
			int ix=lineStart;
			String vz="";
			// First pass only counts the consecutive RC lines after the id line, so the Rect array
			// can be sized before they are parsed.
			while (true) {//统计 RC
				int iy=sprStr.indexOf("\n", ix);//检查 RC是否为帧描述结尾
				vz= sprStr.substring(iy,sprStr.indexOf("\n",iy+1)).trim();
				if (vz.startsWith("RC")) {
					rectCount++;
					iy++;//新行初
					ix = sprStr.indexOf("\n", iy);
				}else{
					break;
				}	
			}
			if(vz.startsWith("FM")){
			}
			String format="";
			Rect[] rects = new Rect[rectCount];
			int rectIndex=0;
			// Second pass parses each RC line as "xyxy"; it stops with ixx at the newline before
			// the first non-RC line, where the module loop starts searching for FM.
			while (true) {//查询 RC
				ixx=sprStr.indexOf("\n", lineStart);//检查 RC是否为帧描述结尾
				format= sprStr.substring(ixx,sprStr.indexOf("\n",ixx+1)).trim();
				if (format.startsWith("RC")) {//RC 68	3  5	30 13
					String rcFormat = extractAt("RC", sprStr, ixx, "\n").trim();
					rects[rectIndex] = new Rect();
					rects[rectIndex].parseRect(rcFormat,"xyxy");
					lineStart = sprStr.indexOf("\n", ixx+1);
					rectIndex++;
				}else{
					break;
				}	
			}
			if(format.startsWith("FM")){
			}
			//FMODULE abc     1          -200
			//	0x1001e	0	0	+ROT_90
			Point[] framemodulePoints=new Point[moduleRefCount];
			int[] moduleCodeRefs = new int[moduleRefCount];//存储加点在图块vector中下标
			String[] flips = new String[moduleRefCount];
			// Bounds start at 0, so they always contain the frame origin. Example: modules at
			// x=-10 (width 20) and x=5 (width 8) give minx -10, maxx 13 and width 23.
			int minx=0;//看看实际获得大小；方法：每次都跟之前最小x相比较
			int miny=0;
			int maxx=0;
			int maxy=0;
			for (int j = 0; j < moduleRefCount; j++) {
				ixx++;//FMODULE 行初
				ixx= sprStr.indexOf("FM", ixx);
				String format2= sprStr.substring(ixx,sprStr.indexOf("\n", ixx)).trim();//xx 0xxx	
				framemodulePoints[j]=new Point();
				String rx="0x";
				// An FM line holds the module id (prefix digit dropped, hex), x, y and optional
				// "+" flags, e.g. "0x1001e 0 0 +ROT_90" gives module 30 at (0,0) with "+ROT_90".
				String rx1=extractAt(rx, format2, 0, "\t").trim();
				moduleCodeRefs[j]=Integer.parseInt(rx1.substring(1),16);
				format2 = format2.substring(format2.indexOf(rx)).trim();
				rx1=extractAt("\t", format2, 0, "\t").trim();
				framemodulePoints[j].x = Integer.parseInt(rx1);
				format2 = format2.substring(format2.indexOf("\t")).trim();
				int f1=format2.indexOf("+");
				if(f1==-1){//null
					// Without flags, format2 is now "x\ty", so the text after its tab is y.
					framemodulePoints[j].y = Integer.parseInt(format2.substring(format2.indexOf("\t")).trim());
					flips[j]="null";
				}else{
					// With flags, format2 is "x\ty\t+..." and splits to x, y and the flags, so y
					// is the second piece; the flag text keeps its inner tabs to match flipIndex
					// labels.
					String[] vxs=splitChars(format2,(char)9);//按照tab分隔
					framemodulePoints[j].y = Integer.parseInt(vxs[1].trim());
					flips[j]=format2.substring(format2.indexOf("+")).trim();
				}
				// Looked up by id so its width and height can extend the frame bounds.
				ModuleEntry selModule = findModule(moduleCodeRefs[j]);
				if(framemodulePoints[j].x<minx){//取两者较小值
					minx=framemodulePoints[j].x;
				}
				if(framemodulePoints[j].y<miny){
					miny=framemodulePoints[j].y;
				}

				maxx = (framemodulePoints[j].x + selModule.width) > maxx ? (framemodulePoints[j].x + selModule.width) : maxx;
				maxy = (framemodulePoints[j].y + selModule.height) > maxy ? (framemodulePoints[j].y + selModule.height) : maxy;
			}
			Rect bounds=new Rect(minx,miny,(maxx-minx),(maxy-miny),"xywh");
			frames[i] = new ListInfo(frameId, rects, moduleCodeRefs,framemodulePoints,flips,bounds);
		}
		/** 装配动作 */
		String oo=extractBetween(sprStr,"Animations...","SPRITE_END","010");
		anims = new ItemData[animCount];
		int indexAnim=0;
		String animStr="";
		// Each animation runs from "Index = k" through its closing brace; every AF line read is
		// cut off the front of animStr so the next search finds the next one.
		for ( int k = 0; k < animCount; k++) {
			animStr="";
			indexAnim=0;
			animStr=extractBetween(oo,"Index = "+k,"}","011");//一组动作
			indexAnim=Integer.parseInt(extractBetween(animStr,"AFrames = ","\n", "010").trim());
			int[] xs=new int[indexAnim];
			int[] ys=new int[indexAnim];
			Point[] xx=new Point[indexAnim];
			String[] labels=new String[indexAnim];
			for (int i = 0; i < indexAnim; i++) {
				//AF 0x19	2	-5	-47
				String afString=extractBetween(animStr,"AF\t0x2","\n", "010");
				animStr=extractBetween(animStr,"AF\t0x2","}", "011");
				// Example: "AF\t0x2003\t2\t-5\t-47" leaves "003\t2\t-5\t-47", giving frame 3,
				// delay 2, offset (-5,-47) and label "null"; with flags a fifth field holds them
				// all.
				String[] afFormat=(afString.indexOf("+")!=-1)?splitFixed(afString, 5,"\t"):splitFixed(afString, 4,"\t");
				xs[i]=Integer.parseInt(afFormat[0],16);
				ys[i]=Integer.parseInt(afFormat[1]);
				xx[i]=new Point();
				xx[i].x=Integer.parseInt(afFormat[2]);
				xx[i].y=Integer.parseInt(afFormat[3]);
				labels[i]=(afString.indexOf("+")!=-1)?afFormat[4].trim():"null";
			}
			anims[k]=new ItemData(frameId,xs,ys,xx,labels);
		}
		// 放入Cache
		spriteCache.put(this.dirPath+""+this.fileName, this);
		System.out.println("[装载] "+fileName + " [完毕]\n");
	}
	/**
	 * Splits on the delimiter and skips empty fields from adjacent delimiters; returns null for
	 * null input or when no field is found. Example: "0\t0\t+ROT_90" gives three pieces.
	 */
	public static String[] splitChars(String str, char delimter) {
		String[] res = null;
		if (str == null) {
		} else {
			int len = str.length();
			Vector v = new Vector();
			int textpos = 0;
			for (int i = 0; i < len; ++i) {
				char c = str.charAt(i);
				if (c == delimter) {
					int l = i - textpos;
					if (l >= 1) {
						v.addElement(str.substring(textpos, i+textpos-textpos));
					}
					//还有可能是 123\tdfjlsd  
					textpos=i+1;
				} else if (i == len - 1) {
					v.addElement(str.substring(textpos, len+textpos-textpos));
				}
			}
			int size = v.size();
			if (size == 0) {}
			else {
				res = new String[size];
				for (int i = 0; i < size; ++i) {
					res[i] = (String) v.elementAt(i);
				}
			}
		}
		return res;
	}
	/**
	 * Only drops the table entries; reference counts in RefCountedImage are not changed.
	 */
	public static void clearCaches() {
		imageCache.clear();
		spriteCache.clear();
	}
	/**
	 * Linear search by module id; returns null when no module has that id.
	 */
	private ModuleEntry findModule(int moduleId){
		ModuleEntry res=null;
		for (int i = 0; i < modules.length; i++) {
			if(modules[i].id==moduleId){
				res=modules[i];
				break;
			}
		}
		return res;
	}
	public static Image loadImage(String name) {
		return ImageUtils.loadImage(name);
	}
	public boolean isVisible() {
		return visible;
	}
	/**
	 * Copies the current frame's rects; if currentFrame was never set, the NullPointerException is
	 * caught and applyFrame runs first.
	 */
	public Rect[] refreshRects() {
		try{
			this.rects=currentFrame.rects;
		}catch(NullPointerException e){
			System.out.println("没有调用ReadToPlay因此空指针错误");
			this.applyFrame();
			this.rects=currentFrame.rects;
		}
		return rects;
	}
	public Rect[] getRects() {
		return rects;
	}
	public ListInfo getSprite() {
		return this.currentFrame;
	}
	public Point getPosition() {
		return position;
	}
	// 播放动画下一帧，实际是动作集中下一帧，按照设置速度跳动
	public void nextFrame() {
		// Example: ys=3 sets frameTimer to 3; two calls lower it to 2 and then 1, and the third
		// advances, so each frame lasts ys calls.
		if(this.frameTimer>1){//数据还没用完，不更换帧
			frameTimer--;		
			return;
		}	
		this.frameIndex++;		
		// Past the last frame a non-looping sprite stays on the last index without reapplying the
		// frame, while a looping one wraps to 0.
		if(this.frameIndex > maxFrameIndex) {
			//动画处于循环 重播 状态  否则停止 指定帧位置，终止播放
			this.atEnd = true;
			if(!loop){
				frameIndex=this.maxFrameIndex;
				this.atEnd = false;
				return;
			}
			this.frameIndex = 0;
			this.atEnd = false;
		}		
		this.applyFrame();		
	}
	public boolean isLastFrame(){
		// True only on the final tick of the last frame, when frameTimer has reached 1.
		return (frameIndex == maxFrameIndex && frameTimer==1);
	}
	/**
	 * Paths shorter than two characters are only reported; loading still proceeds with them.
	 */
	public void open() {		
		if(dirPath.length()<2){
			System.out.println("精灵还没有赋予路径，请检查代码");
		}
		String key = dirPath+""+fileName;		
		if(spriteCache.containsKey(key)) {
			Sprite sprite = (Sprite) spriteCache.get(key);
			copyFrom(sprite);	
		}else{			
			loadSprite(dirPath, fileName);
			try{
				this.maxAnimIndex = anims.length - 1;
				this.maxFrameIndex = anims[animIndex].xs.length - 1;//maxFrameIndex可能还是0
			}catch(Exception e){
				System.out.println("动画文件未配置有效动作");
				e.printStackTrace();
			}
			this.applyFrame();//frameTimer在这里完成赋值
		}
	}
	/**
	 * 复制Sprite，新生成的Sprite共享已加载的数据
	 */
	public Sprite duplicate() {
		// 先得到基础状态
		Sprite res = new Sprite();
		res.id = this.id;
		res.moduleCount = this.moduleCount;
		res.imageCount = this.imageCount;
		res.frameCount = this.frameCount;
		res.animCount = this.animCount;
		res.images=this.images;
		res.imagePaths = this.imagePaths;
		res.modules = this.modules;
		res.frames = this.frames;
		res.anims = this.anims;
		res.maxAnimIndex = this.maxAnimIndex;
		res.maxFrameIndex = this.maxFrameIndex;//maxFrameIndex可能还是0
		res.loop=this.loop;
		res.dirPath=this.dirPath;
		res.fileName=this.fileName;
		res.position=new Point(0,0);
		res.applyFrame();
		return res;
	}
	/**
	 * Returns false when playing is off; otherwise it marks midAnim only once past the first
	 * frame.
	 */
	public boolean markMidAnim() {
		boolean res = true;
		if(this.playing) {
			if(this.frameIndex > 0) {
				this.midAnim = true;
			}
		} else {
			res = false;
		}
		return res;
	}
	public boolean markFrameActive() {
		boolean res = true;
		if(this.playing) {
			if(this.frameIndex <= maxFrameIndex) {
				this.frameActive = true;
			}
		} else {
			res = false;
		}
		return res;
	}
	/**
	 * Clearing playing lets update advance again after the next draw; frame and loop are reset as
	 * well.
	 */
	public void halt() {
		this.playing = false;
		this.frameIndex = 0;
		this.loop = false;
	}
	public void finishLoop() {
		this.loop = true;
		this.playing = false;
	}
	public void togglePlay(){
		this.playing = !playing;
	}
	/**
	 * Adds the animation frame's offset and passes its frame number and flag label to paintModule,
	 * whose frameIndex parameter indexes frames.
	 */
	public void drawAt(Graphics g, int x , int y) {
		if(this.visible) {
			drawn = true;
			paintModule(g, x+anims[animIndex].points[frameIndex].x , y+anims[animIndex].points[frameIndex].y, anims[animIndex].xs[frameIndex],anims[animIndex].labels[frameIndex]);
		}
	}
	/**
	 * Draws each module layer of frames[frameIndex] from images[0]. With no animation flag the
	 * layer's own flag is the transform and its offset is used as is. Otherwise the two flags are
	 * combined through flipTable and the offset is mirrored or swapped to match the transform.
	 */
	public void paintModule(Graphics g, int x, int y, int frameIndex,String labelNow){	
		int x2=0,y2=0,anchorT=TRANS_NONE,anchor2=0;
		ListInfo svr=frames[frameIndex];
		int lenChanel=svr.xs.length;//图层
		for (int j = 0; j < lenChanel; j++) {
			ModuleEntry module=modules[svr.xs[j]];	
			String labelOld=svr.labels[j];
			int oldFlip=flipIndex(labelOld);
			int newFlip=flipIndex(labelNow);
			// Anchored top-left at x plus the layer offset, just as the file describes it.
			if(newFlip==0){
				anchorT=flipIndex(labelOld);
				x2=x+svr.points[j].x;
				y2=y+svr.points[j].y;
				anchor2=TOP | LEFT;
			}else{
				// Example: layer flag "+FLIP_X" (2) under animation flag "+FLIP_Y" (1) gives
				// flipTable[2][1], which is 3, TRANS_ROT180.
				anchorT=flipTable[oldFlip][newFlip];
				switch(newFlip){
				case TRANS_NONE:
					x2=x-svr.points[j].x;
					y2=y+svr.points[j].y;
					anchor2=TOP | RIGHT;
					break;
				case TRANS_MIRROR_ROT180:
					x2=x+svr.points[j].x;
					y2=y-svr.points[j].y;
					anchor2=LEFT | BOTTOM;
					break;
				case TRANS_MIRROR:
					// Mirrored horizontally, the layer extends left from x minus its offset, so
					// its right edge is the anchor.
					x2=x-svr.points[j].x;
					y2=y+svr.points[j].y;
					anchor2=TOP | RIGHT;
					break;
				case TRANS_ROT180:
					x2=x-svr.points[j].x;
					y2=y-svr.points[j].y;
					anchor2=RIGHT|BOTTOM;
					break;
				case TRANS_MIRROR_ROT270:
					// Transforms with a quarter turn swap the layer's x and y offsets.
					x2=x+svr.points[j].y;
					y2=y+svr.points[j].x;
					anchor2=TOP | LEFT;
					break;
				case TRANS_ROT90:
					x2=x-svr.points[j].y;
					y2=y+svr.points[j].x;
					anchor2=TOP | RIGHT;
					break;
				case TRANS_ROT270:
					x2=x+svr.points[j].y;
					y2=y-svr.points[j].x;
					anchor2=LEFT | BOTTOM;
					break;
				case TRANS_MIRROR_ROT90:
					x2=x-svr.points[j].y;
					y2=y-svr.points[j].x;
					anchor2=BOTTOM | RIGHT;
					break;
				}
			}
			// The source rectangle is the module's position and size inside the first image.
			drawRegion(g, images[0], module.x, module.y, module.width, module.height, anchorT,x2,y2,anchor2);
		}
	}
	public void logText(String des,int id){
		System.out.println("["+id+"] "+ des);
	}
	public void logFlag(boolean flag,int id){
		System.out.println("["+id+"] "+flag);
	}
	/**
	 * Cuts num-1 pieces at each labelTo and puts the trimmed remainder in the last slot; it throws
	 * if fewer delimiters exist. The +1 skip assumes labelTo is one character.
	 */
	public String[] splitFixed(String str,int num,String labelTo) {
		String[] vx=new String[num];
		for (int i = 0; i < num-1; i++) {
			vx[i]=str.substring(0, str.indexOf(labelTo));
			str=str.substring(str.indexOf(labelTo)+1).trim();
		}
		vx[num-1]=str.trim();
		return vx;
	}

	public void prevAnim() {
		//设置动作index
		if(animIndex > 0) {
			animIndex--;
			frameIndex = 0;
			this.maxFrameIndex = anims[animIndex].xs.length - 1;
			this.applyFrame();
		}
	}
	public void nextAnim() {
		//设置动作index
		if(animIndex < maxAnimIndex) {
			animIndex++;
			frameIndex = 0;
			this.maxFrameIndex = anims[animIndex].xs.length - 1;
			this.applyFrame();
		}
	}
	/**
	 * 得到Sprite动画总数目
	 */
	public int getAnimCount() {
		// Derived from maxAnimIndex, so it is 0 when anims is empty and maxAnimIndex is -1.
		return this.maxAnimIndex+1;
	}
	public int getAnimIndex() {
		return this.animIndex;
	}
	public int getFrameCount() {
		// Total frames parsed from the file, not the frame count of the current animation.
		return this.frameCount;
	}
	public void onTick(){}
	/**
	 * 绘制在指定坐标
	 */
	public void drawModules(Graphics g, int x, int y) {
		if(this.visible) {
			drawn = true;
			int x1=x;
			int y1=y;
			for(int i=0;i<partCount;i++){
				if(mode==1){
					for (int j = 0; j < currentRects.length; j++) {
						logValue(currentRects.length,100);
						if(j>0){
							g.setColor(0x00ffff);
							g.drawRect(currentRects[j].x+x1, currentRects[j].y+y1, currentRects[j].width, currentRects[j].height);
						}else{
							g.setColor(0xff0000);
							g.fillRect(currentRects[j].x+x1, currentRects[j].y+y1, currentRects[j].width, currentRects[j].height);
						}
					}
				}				
				ModuleEntry module=modules[currentFrame.xs[i]];
				if(anims[animIndex].labels.length<=frameIndex){
					System.out.println("CurrentFrameNumber出错<=A:"+animIndex+"C:"+frameIndex+"L:"+anims[animIndex].labels.length);
				}else if(frameIndex<0){
					System.out.println("CurrentFrameNumber出错<A:"+animIndex+"C:"+frameIndex+"L:"+anims[animIndex].labels.length);
				}
				String dx=anims[animIndex].labels[frameIndex];
				x1=x+anims[animIndex].points[frameIndex].x;
				y1=y+anims[animIndex].points[frameIndex].y;
				if(dx=="null"){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_NONE, x1+currentFrame.points[i].x,y1+currentFrame.points[i].y,TOP | LEFT);
				}else if(dx.equals("+FLIP_Y")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_MIRROR_ROT180, x1+currentFrame.points[i].x, y1-currentFrame.points[i].y,LEFT | BOTTOM);
				}else if(dx.equals("+FLIP_X")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_MIRROR, x1-currentFrame.points[i].x, y1+currentFrame.points[i].y,TOP | RIGHT);
				}else if(dx.equals("+FLIP_X\t+FLIP_Y")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_ROT180, x1-currentFrame.points[i].x, y1-currentFrame.points[i].y,RIGHT | BOTTOM);
				}else if(dx.equals("+FLIP_X\t+ROT_90")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_MIRROR_ROT270, x1+currentFrame.points[i].y,y1+currentFrame.points[i].x,TOP|LEFT);
				}else if(dx.equals("+ROT_90")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_ROT90, x1-currentFrame.points[i].y,y1+currentFrame.points[i].x,TOP | RIGHT);
				}else if(dx.equals("+FLIP_X\t+FLIP_Y\t+ROT_90")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_ROT270, x1+currentFrame.points[i].y, y1-currentFrame.points[i].x,LEFT | BOTTOM);
				}else if(dx.equals("+FLIP_Y\t+ROT_90")){
					drawRegion(g, images[0], module.x, module.y, module.width, module.height,TRANS_MIRROR_ROT90, x1-currentFrame.points[i].y,y1-currentFrame.points[i].x,BOTTOM | RIGHT);
				}
			}
		}
	}
	public  void setVisible( boolean visible) {
		this.visible = visible;
	}
	/**
	 * Only 2 has an effect: it sets playing and clears loop, and with playing set update stops
	 * advancing frames.
	 */
	public void play(int loopCount) {
		switch(loopCount) {
		case 2:
			playing = true;
			this.loop = false;
			break;
		}
	}
	public void setPosition(int x, int y) {
		this.position = new Point(x, y);
	}
	public void setLoop(boolean loop) {
		this.loop = loop;
	}
	public void logValue(int value,int id){
		System.out.println("["+id+"] "+value);
	}
	/**
	 * 绘制在当前位置
	 */
	public void draw(Graphics g) {
		if(this.visible) {
			this.drawAt(g, position.x, position.y);
		}
	}
	public void setAnimIndex(int anim) {
		// Values above the last animation are logged and thrown; a valid switch restarts at frame
		// 0 and clears drawn, so update waits for the next draw.
		if(anim>this.maxAnimIndex) {			
			BattleLog.logRemote("精灵名称" + dirPath + ""+fileName+"  动作越界"+anim);
			System.out.println("aaaaaaaaaaa精灵名称" + dirPath + ""+fileName+"  动作越界"+anim);
			throw new IndexOutOfBoundsException("动作越界"+anim);
		}else{
			// 动画切换
			this.animIndex = anim;
			this.frameIndex = 0;
			this.maxFrameIndex = anims[animIndex].xs.length - 1;
			this.applyFrame();//更改最大帧数和帧动作数据	
			this.drawn = false;
		}
	}
	public String toHex(int j){
		// Uppercase hex, e.g. 26 gives "1A", matching the module ids searched in loadSprite.
		return Integer.toHexString(j).toUpperCase();
	}
	public ListInfo getModule(int i){
		return this.frames[i];
	}
	/**
	 * Drops the "0x1" prefix, cuts six tab-terminated fields and puts the rest in slot 6; any
	 * quoted text is removed first and kept in slot 7.
	 */
	public  String[] parseModule(String filedInfo){
		// 按tab拆分模块行，带引号时第8项为引号内的名称
		//0x10001     0      11	32	10	30
		String temp=filedInfo.substring(3).trim();
		boolean flag=temp.indexOf("\"")!=-1;//有无分组
		String[] fild=flag?(new String[8]):(new String[7]);	
		if(flag){
			String a=extractBetween(temp, "\"", "\"", "010");
			fild[7]=a;
			int index=temp.indexOf("\"");
			temp=temp.substring(0, index);
		}	
		for (int j = 0; j < 6; j++) {
			int index=temp.indexOf("\t");//第一個tab坐標
			fild[j]=temp.substring(0,index);
			temp=temp.substring(index).trim();
		}
		fild[6]=temp;
		return fild;
	}
	/**
	 * 重置Sprite
	 */
	public void reset() {
		// Rewinds the current animation only; frameTimer is reloaded only if it has already run
		// down to 1.
		this.frameIndex = 0;
		this.applyFrame();
	}
	/**
	 * 将当前sprite statefulness转变到它最新的播放帧
	 */
	public void applyFrame() {
		if(anims.length>0){
			this.currentFrame = frames[anims[animIndex].xs[frameIndex]];
			this.partCount = currentFrame.xs.length;
			this.currentRects = currentFrame.rects;
			this.refreshRects();//初始化rects
			if(frameTimer<=1){//设置动画帧播放速度
				frameTimer = anims[animIndex].ys[frameIndex];
			}
		}
	}
	public void setMode(int newMode){
		switch (newMode) {
		case 1:
			this.mode=newMode;
			break;
		default:
			System.out.println("模式设置错误，请检查参数");
			break;
		}
	}
	public void stop() {
		// Sets playing, which stops update advancing, and rewinds frameIndex without reapplying
		// the frame, so currentFrame keeps its value until the next applyFrame.
		this.playing = true;
		this.frameIndex = 0;
	}
	public void update() {
		// Advances only while playing is off and after the current frame has been drawn.
		if(!playing&&drawn) {
			nextFrame();
		}
	}
	// 组合翻转：[帧内模块的翻转][动画帧的翻转] -> 最终变换
	public static final int[][] flipTable=
		{
			{0,      1, 2, 3, 4, 5, 6, 7},
			{1,      0, 3, 2, 5, 4, 7, 6},
			{2,      3, 0, 1, 6, 7, 4, 5},
			{3,      2, 1, 0, 7, 6, 5, 4},
			{4,      6, 5, 7, 0, 2, 1, 3},
			{5,      7, 4, 6, 1, 3, 0, 2},
			{6,      4, 7, 5, 2, 0, 3, 1},
			{7,      5, 6, 4, 3, 1, 2, 0},
		};
	public static final int S=4;
}

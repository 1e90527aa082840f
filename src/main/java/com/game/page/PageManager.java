/*
 * Builds pages from a skin XML file, then routes paint, update and pointer input to the page
 * chosen by index. load first reads Sprite entries under ProjectResource into a shared sprite
 * list, then turns each UIPage into a Page filled with its Element and Rect children. Elements
 * look up sprites by resid, so ProjectResource must come before the pages that use it. setListener
 * reaches only pages that already exist, so call it after load. update reports a switch of current
 * page to the listener before updating that page.
 */
package com.game.page;

import javax.microedition.lcdui.Graphics;
import com.a.a.layout.Sprite;
import com.game.xml.XmlNode;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.enhance.MIDPHelper;

public class PageManager {

	public static String SKIN_PATH = "/Images/PageUI/Skin/";
	public static PageManager instance;
	
	/**
	 * Equivalent to new PageManager followed by load; load failures are only printed, so the
	 * result may hold just part of the file.
	 */
	public static PageManager create(String path, String skinFile)
	{
		PageManager pm = new PageManager();
		
		pm.load(path, skinFile);
		return pm;
	}
	
	public int flags;
	
	public Vector pages = new Vector();
	public Vector sprites = new Vector();
	public String loadedPath = "";
	
	/**
	 * Index into pages in load order, not a page id; getCurrentPage throws
	 * ArrayIndexOutOfBoundsException when it is outside the vector.
	 */
	private int currentPage;

	public void handlePointer(Pointer pointer)
	{
		Page currentPage = getCurrentPage();
		currentPage.handlePointer(pointer);
	}
	
	PageListener listener;
	
	public void setListener(PageListener listener)
	{
		this.listener = listener;
		for (int i = 0; i < pages.size(); i++)
			((Page) pages.elementAt(i)).setListener(listener);
	}
	
	public void load(String path, String skinFile)
	{
		InputStreamReader reader = null;
		try {
			// For example, path "/ui/" and skinFile "skin.xml" give "/ui/skin.xml".
			loadedPath = path+skinFile;
			InputStream xml = MIDPHelper.d("".getClass(), loadedPath);
			reader = new InputStreamReader(xml);
			XmlNode topNode = new XmlNode();
			
			topNode.parse(reader);
			
			Vector nodes = topNode.getChildren();
			for (int i = 0; i < nodes.size(); i++)
			{
				XmlNode currentNode = (XmlNode)nodes.elementAt(i);
				String nodeName = currentNode.getName();
				if (nodeName != null)
				{
					if (nodeName.equals("ProjectResource"))
					{	
						Vector nodes2 = currentNode.getChildren();
						for (int j = 0; j < nodes2.size(); j++)
						{
							XmlNode currentNode2 = (XmlNode)nodes2.elementAt(j);
							if (currentNode2.getName().equals("Sprite"))
							{
								int resolID = Integer.parseInt(currentNode2.getProperty("resid").trim());
								String pathAndFile = currentNode2.getProperty("path").trim();
								// The file name is the text after the last char with code 92. When
								// there is no such char, lastIndexOf returns -1, the substring
								// starts at 0 and the whole string is used. The sprite is opened
								// from the directory passed to load, not from the stored path.
								int ind = pathAndFile.lastIndexOf(92);
								String path2 = pathAndFile.substring(0, ind+1);
								String file = pathAndFile.substring(pathAndFile.lastIndexOf(92)+1, pathAndFile.length());
								
								System.out.println(pathAndFile);
								System.out.println(path);
								System.out.println(file);
								Sprite sprite = new Sprite(path, file);
								sprite.open();
								sprite.id = resolID;
								addSprite(sprite);
							
							}
						}
					}	
					else if(nodeName.equals("UIPage")){
						
						int id = Integer.parseInt(currentNode.getProperty("id").trim());
						
						// Elements and rects below are added through getPageById, so with a
						// repeated page id they go to the first page with that id, while this call
						// still appends another, empty page.
						addPage(id);
						
						Vector nodes2 = currentNode.getChildren();
						for(int j = 0; j < nodes2.size(); j++){
							XmlNode currentNode2 = (XmlNode)nodes2.elementAt(j);
							if (currentNode2.getName().equals("UIElements")){
								Vector nodes3 = currentNode2.getChildren();
								for (int k = 0; k < nodes3.size(); k++){
									XmlNode currentNode3 = (XmlNode)nodes3.elementAt(k);
									if (currentNode3.getName().equals("Element")){
										int elementId = Integer.parseInt(currentNode3.getProperty("id").trim());
										int elementType = Integer.parseInt(currentNode3.getProperty("type").trim());
										int resourceId = Integer.parseInt(currentNode3.getProperty("resid").trim());
										int value = Integer.parseInt(currentNode3.getProperty("renderid").trim());
										int x = Integer.parseInt(currentNode3.getProperty("x").trim());
										int y = Integer.parseInt(currentNode3.getProperty("y").trim());
										String desc = currentNode3.getProperty("desc").trim();
										String cst = "";
										// cst is optional: any exception while reading it leaves
										// the script empty.
										try{
										 cst = currentNode3.getProperty("cst").trim();
										}catch (Exception e) {
										}
										
										Sprite sprite = getSpriteById(resourceId);
										
										// Type 2 elements advance their own animation, so each
										// gets its own copy of the sprite with looping on; other
										// types share the loaded sprite.
										if(elementType == 2){
											sprite = sprite.duplicate();
											sprite.loop = true;
										}
										
										Page page = getPageById(id);
										PageElement element = new PageElement(elementId, sprite, x, y, value, elementType);
										element.setDesc(desc);
										element.setScript(cst);
										page.addElement(element);
										// focusId becomes the id of this element only when it is
										// the final child of UIElements.
										if(k == (nodes3.size() - 1))
											page.focusId = element.getElementId();
									}
								}
							}
							if (currentNode2.getName().equals("TouchRects")){
								Vector nodes3 = currentNode2.getChildren();
								for (int k = 0; k < nodes3.size(); k++){
									XmlNode currentNode3 = (XmlNode)nodes3.elementAt(k);
									if (currentNode3.getName().equals("Rect")){
										int type = Integer.parseInt(currentNode3.getProperty("type").trim());
										int x = Integer.parseInt(currentNode3.getProperty("x").trim());
										int y = Integer.parseInt(currentNode3.getProperty("y").trim());
										int w = Integer.parseInt(currentNode3.getProperty("w").trim());
										int h = Integer.parseInt(currentNode3.getProperty("h").trim());
										int touchId = Integer.parseInt(currentNode3.getProperty("id").trim());
										String desc = currentNode3.getProperty("desc").trim();
										
										Page page = getPageById(id);
										TouchRect rect = new TouchRect(x, y, w, h, touchId, type);
										rect.setDesc(desc);
										page.addTouchRect(rect);
									
									}
								}
								
							}
						}
					}
				}
			}
		}
		catch(Exception e){
			// Any parse or lookup failure ends the load here; pages and sprites added before it
			// stay in place.
			e.printStackTrace();
		}	
		finally{
			if (reader != null)
			{
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setCurrentPage(int index)
	{
		currentPage = index;
	}
	
	public void addPage(int id){
		
		Page page = new Page(id);
		pages.addElement(page);
		
	}
	
	public Page getPageById(int id){
		
		for (int i = 0; i < pages.size(); i++){
			Page page= (Page)pages.elementAt(i);
			if (page.getId() == id)
				return page;
		}
			
		return null;
	}
	
	public Page getPage(int index){
		return (Page)pages.elementAt(index);
	}
	
	public Sprite getSpriteById(int id){
		for (int i = 0; i < sprites.size(); i++){
			Sprite sprite = (Sprite)sprites.elementAt(i);
			if (sprite.id == id)
				return sprite;
		}
		
		return null;
	}
	
	public void addSprite(Sprite sprite){
		sprites.addElement(sprite);
	}
	
	public void paint(Graphics g, int x, int y){

		Page page = getCurrentPage();
		if(page != null)
			page.paint(g, x, y);
		
	}

	
	
	public int getCurrentPageIndex() {
		return currentPage;
	}


	public Page getCurrentPage() {
		return (Page)pages.elementAt(currentPage);
	}


	/**
	 * Null until the first update, so that call reports onPageChanged with a null old page.
	 */
	Page lastPage;
	public void update()
	{
		Page page = getCurrentPage();
		// Page does not override equals, so this compares object identity; switching to another
		// index that holds the same page fires nothing.
		if (!page.equals(lastPage))
		{
			if (listener != null)
				listener.onPageChanged(lastPage, page);
			
			lastPage = page;
		}
		
		if (page != null)
			page.update();
	}
}

/*
 * Pairs an Image with its owning Sprite and a short reference count that the constructor starts at
 * one; release decrements it and prints a message if it drops below zero.
 */
package com.a.a.layout;

import javax.microedition.lcdui.Image;

class RefCountedImage
  {
    private final Sprite owner;
    private short refCount;
    public Image image;

    public RefCountedImage(Sprite owner, Image image)
    {
      this.owner = owner;
      refCount = 0;
      this.image = image;
      addRef();
    }

    public int getRefCount() {
      return refCount;
    }

    public void addRef() {
      refCount = (short)(refCount + 1);
    }

    public void release() {
      refCount = (short)(refCount - 1);

      if (refCount < 0)
        System.out.println("对象释放过度!");
    }
  }

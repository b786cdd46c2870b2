package org.cocos2dx.lua.vo;

/**
 * Handed to ImagePickerHelper's capture and pickImg, which read nothing from it.
 */
public class ImageDataObject {
}

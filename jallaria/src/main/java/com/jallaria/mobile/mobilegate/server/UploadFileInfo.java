/*
 * Holds the metadata of one uploaded file and the temporary file it was saved to, and can delete
 * that file. The content type is lowercased at construction, so the image, JPEG and GIF checks
 * ignore case.
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.File;

public class UploadFileInfo {
	String tag=null;
	String contentType=null;
	String originalFullFilename = null;
	String originalFilename=null;
	File uploadTempDir=null;
	String temp_filename=null;
	boolean autoTempFilename=true;
	File tempFile=null;
	long length=0L;
	
	public UploadFileInfo(String tag,String contentType, String originalFullFilename, String originalFilename, File uploadTempDir,String temp_filename,boolean autoTempFileName,File tempFile, long length) {
		this.tag = tag;
		// contentType must not be null here, or toLowerCase throws NullPointerException.
		this.contentType=contentType.toLowerCase();
		this.originalFullFilename=originalFullFilename;
		this.originalFilename=originalFilename;
		this.uploadTempDir=uploadTempDir;
		this.temp_filename=temp_filename;
		this.autoTempFilename=autoTempFileName;
		this.tempFile=tempFile;
		this.length=length;
	}
	
	public String getTag() {
		return this.tag;
	}
	public long getFileLength() {
		return this.length;
	}
	
	public String getContentType() {
		return this.contentType;
	}
	public String getOriginalFullFilename() {
		return originalFullFilename;
	}
	public String getOriginalFilename() {
		return originalFilename;
	}
	public File getUploadTempDir() {
		return uploadTempDir;
	}
	public String getUploadTempFilename() {
		return temp_filename;
	}
	public boolean isAutoTempFilename() {
		return autoTempFilename;
	}
	public File getSavedTempFile() {
		return tempFile;
	}
	
	/**
	 * Does nothing when no temp file is set or it no longer exists. The result of delete is
	 * ignored.
	 */
	public void deleteTempFile() {
		if(tempFile!=null) {
			if(tempFile.exists()) {
				tempFile.delete();
			}
		}
	}
	
	/**
	 * Prefix test: "image/png" is true.
	 */
	public boolean isImageFile() {
		if(this.contentType==null) return false;
		if(this.contentType.startsWith("image")) return true;
		return false;
	}
	/**
	 * Suffix test, so both "image/jpeg" and "image/pjpeg" are true.
	 */
	public boolean isJpegFile() {
		if(this.contentType==null) return false;
		if(this.contentType.endsWith("jpeg")) return true;
		return false;		
	}
	/**
	 * Suffix test: "image/gif" is true.
	 */
	public boolean isGifFile() {
		if(this.contentType==null) return false;
		if(this.contentType.endsWith("gif")) return true;
		return false;		
	}
}

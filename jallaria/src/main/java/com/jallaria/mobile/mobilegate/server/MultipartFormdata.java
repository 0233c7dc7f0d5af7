package com.jallaria.mobile.mobilegate.server;

import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.Vector;

/**
 * 웹 브라우저에서 서버로 파일 전송할 때 form에 multipart/form-data 형식을 지정해서 보내면
 * 파일의 binary 데이터를 해석해서 저장하고, 일반 파라미터는 properties에 저장해주는 클래스.
 * <pre>
 * <br>
 * 1. 바운더리는 헤더에서 읽어 옴<br>
 * 2. 바운더리로 시작하는 line을 기준으로 데이터 구분<br>
 * 3. 바운더리 다음에 파일 파라미터인지, 일반 파라미터인지 구분<br>
 * 4. 일반 파라미터일 경우 파라미터 이름이 존재하고 빈 라인이 하나 있고, value가 붙음<br>
 * 5. 파일 파라미터일 경우 파일이름과 파일 타입이 붙음<br>
 * 6. 일반 파라미터의 경우 바운더리가 나타나는 라인까지 읽음==value<br>
 * 7. 파일이름은 경로를 뺀 이름만 사용한다<br>
 * 8. 파일 타입은 Content-Type 값만 사용한다<br>
 * 9. 저장 파일명은 현재시간-파일이름 식으로 한다<br>
 * <br><br>
 * 같은 파일을 다시 업로드할 경우 파일이 교체되지 않도록 저장되는 파일 이름에 현재 시간을 붙여 만든다.
 * </pre>
 */
public class MultipartFormdata {
	/**
	 * 헤더에서 읽어 온 바운더리가 들어간다.
	 */
	String boundary = null;
	/**
	 * 바운더리를 읽을 스트림
	 */
	InputStream in = null;
	/**
	 * 업로드된 파일이 저장될 디렉토리
	 */
	File dir = null;
	String imageType = null;
	byte[] imageBytes = null;

	/**
	 * 일반 파라미터 이름과 값
	 */
	Properties p = new Properties();

	/**
	 * get attached file info list
	 */
	Vector infos = new Vector();

	/**
	 * get attach file data info.
	 */
	public UploadFileInfo[] getUploadFileInfos() { int size = infos.size(); UploadFileInfo[] ret = new UploadFileInfo[size]; for(int i = 0; i < size; i++) ret[i] = (UploadFileInfo)infos.elementAt(i); return ret; }
	public int getAttachFileSize() { return infos.size(); }

	/**
	 * 이 값이 true면 저장 파일 이름 앞에 현재 시간을 붙이고,
	 * false면 원래 파일 이름으로 저장한다
	 */
	boolean autoTempFilename = true;
	/**
	 * Set this before parse(). It only affects files saved afterwards.
	 */
	public void setAutoTempFilename(boolean flag) { autoTempFilename = flag; }

	/**
	 * 업로드 파일을 저장할 디렉토리, 지정하지 않으면 upload 디렉토리를 쓴다.
	 */
	File temp_dir = null;
	/**
	 * Set this before parse(). A null directory falls back to "upload" relative to the working
	 * directory.
	 */
	public void setUploadTempDir(File dir) { temp_dir = dir; }

	public boolean hasAttachFile() {
		if(infos.size() > 0) return true;
		return false;
	}

	/**
	 * 디버그 출력 여부
	 */
	boolean DEBUG = false;

	/**
	 * 클라이언트에서 서버로 전송된 스트림과 boundary를 생성자로 채우면 준비 끝.
	 */
	public MultipartFormdata(String boundary, InputStream inputstream, File uploaddir) {
		// Quotes are stripped before trimming, so a quote that has spaces outside it is kept.
		if(boundary.startsWith("\"")) boundary = boundary.substring(1);
		if(boundary.endsWith("\"")) boundary = boundary.substring(0, boundary.length() -1);
		if(DEBUG) System.out.println("MF boundary : "+boundary);
		this.boundary = boundary.trim();
		this.in = inputstream;
		this.dir = uploaddir;
		this.temp_dir = uploaddir;
	}

	byte[] data = null;

	/**
	 * 업로드 처리가 끝난 다음 취득할 수 있다
	 */
	public Properties getProperties() { return p; }

	/**
	 * 데이터를 읽어들여 파싱한다
	 */
	public void parse() throws Exception {
		System.out.println("parse start");
		data = readLine();
		try {
		// data always holds the current line. readBytes and readStringValue stop with data on the
		// boundary that ended them, so the next pass starts at that boundary.
		while(data != null && data.length != 0) {
			if(!isBoundary(data)) {
				if(isEndBoundary(data)) {
					if(DEBUG) System.out.println("END boundary");
					break; 
				}
				// Lines before the first boundary are skipped.
				System.out.println("알 수 없는 라인 "+new String(data));
				data = readLine();
				continue; 
			}
			if(DEBUG) System.out.println("바운더리 찾았음: "+new String(data));
			if(isEndBoundary(data)) {
				if(DEBUG) System.out.println("end boundary break: "+new String(data));
				break;
			}
			data = readLine(); // 바운더리 다음 줄을 읽는다

			String sndline = new String(data); // filename이 있으면 파일 변수, 없으면 일반 변수 취급
			if(DEBUG) System.out.println("바운더리 후 : "+sndline);
			if(sndline.indexOf("filename=") !=-1) {
				// 첨부파일
				int name_pos = sndline.indexOf("name=");
				// For `name="photo"; filename="a.gif"` the first "name=" match is the field name,
				// so the tag becomes photo once its quotes are removed.
				int c_pos = sndline.indexOf(";", name_pos);
				String tag_name = null;
				if(c_pos ==-1)
					tag_name = sndline.substring(name_pos + 5); 
				else 
					tag_name = sndline.substring(name_pos + 5, c_pos);
				if(tag_name.endsWith("\"")) tag_name = tag_name.substring(0, tag_name.length()-1);
				if(tag_name.startsWith("\"")) tag_name = tag_name.substring(1);

				// The file name is the text after the last '=', so the same line gives a.gif. A
				// client path is cut off by getFilename.
				String file_name = sndline.substring(sndline.lastIndexOf("=") + 1).trim();
				if(file_name.startsWith("\"")) file_name = file_name.substring(1);
				if(file_name.endsWith("\"")) file_name = file_name.substring(0, file_name.length()-1);
				String short_name = getFilename(file_name);

				if(temp_dir == null) temp_dir = new File("upload");
				if(! temp_dir.exists()) temp_dir.mkdir();
				String real_fname = null;
				File real_file = null;
				if(autoTempFilename) {
					long curtime = System.currentTimeMillis();
					// The result is like "<millis>-a.gif", so uploads of the same name do not
					// overwrite each other.
					real_fname = curtime+"-"+short_name;
					real_file = new File(temp_dir, real_fname); // 임시 파일로 만든다
				}else {
					real_fname = short_name;
					real_file = new File(temp_dir, short_name);
				}
				if(DEBUG) System.out.println("첨부파일 tag 이름: "+tag_name);
				if(DEBUG) System.out.println("첨부파일 전체 이름: "+file_name);
				if(DEBUG) System.out.println("첨부파일 순수 이름: "+short_name);

				// After the disposition line the parser expects exactly one Content-Type line and
				// one blank line before the data.
				String ctype = readContentType();
				if(DEBUG) System.out.println("image type: "+imageType);
				String empty = readStringLine();
				if(DEBUG) System.out.println("첨부파일헤드 후 빔:"+empty);

				imageBytes = readBytes(); // 바이트 데이터를 읽어옴. 보통 다음 바운더리 라인까지 readLine하면서 읽음
				try {
					if(DEBUG) System.out.println("file save: "+real_file);
					FileOutputStream fos = new FileOutputStream(real_file);
					fos.write(imageBytes);
					fos.flush();
					fos.close();
				}catch(Exception e) {
					System.out.println(e);
				}
				// The size is the parsed byte count, even when saving the file failed.
				long file_size = imageBytes.length;
				UploadFileInfo info = new UploadFileInfo(tag_name, ctype, file_name, short_name, temp_dir, real_fname, autoTempFilename, real_file, file_size);
				infos.addElement(info);
			}else {
				if(sndline.indexOf("name=") !=-1) {
					// 일반 text에 대한 파라미터 name
					String name = sndline.substring(sndline.indexOf("name=") + 5).trim();
					if(name.endsWith("\"")) name = name.substring(0, name.length()-1);
					if(name.startsWith("\"")) name = name.substring(1);
					if(DEBUG) System.out.println("첨부파일 일반 text name: "+name);
					String empty = readStringLine();
					if(DEBUG) System.out.println("첨부파일 속 일반 empty: "+empty);
					String value = readStringValue();

					if(DEBUG) System.out.println("첨부파일 일반 value:"+value);
					p.put(name, value);
				}else {
					System.out.println("바운더리 뒤 첫째라인 알 수 없음: "+new String(data));
				}
			}
		}
		}catch(Exception e) {
			e.printStackTrace();
			System.out.println("MF: parse :"+e);
		}
	}

	private boolean isBoundary(byte[] data) {
		// "--"+바운더리로 시작하는지 아닌지 체크
		if(data.length > 100) return false; // 긴 줄은 바운더리로 보지 않는다
		if(new String(data).trim().startsWith("--"+boundary)) return true;
		return false;
	}

	private boolean isEndBoundary(byte[] data) {
		if(data.length > 100) return false; // 긴 줄은 바운더리로 보지 않는다
		if(new String(data).trim().equals("--"+boundary+"--")) return true;
		return false;
	}

	/**
	 * 다음 바운더리 라인까지 읽음
	 */
	private byte[] readBytes() throws EOFException, IOException {
		ByteArrayOutputStream bout = new ByteArrayOutputStream();

		while(true) {
			data = readLine();
			if(isBoundary(data)) {
				if(DEBUG) System.out.println("readBytes boundary: "+new String(data));
				break;
			}
			bout.write(data);
		}

		bout.flush();
		bout.close();
		byte[] b = bout.toByteArray();
		// Drops the CRLF that comes before the boundary. A body shorter than 2 bytes gives a
		// negative length, and parse stops through its catch.
		byte[] val = new byte[b.length -2];
		System.arraycopy(b, 0, val, 0, val.length);

		return val;
	}

	/**
	 * 엔터까지 줄을 읽는다.
	 */
	private byte[] readLine() throws EOFException, IOException {
		int b;
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		while(true) {
			// Reads one byte at a time. The returned line keeps its '\n'. End of stream before a
			// newline throws EOFException, and that partial line is dropped.
			b = in.read();
			if(b =='\n') {
				bout.write(b);
				bout.flush();
				bout.close();
				data = bout.toByteArray();
				return data;
			}

			if(b ==-1) throw new EOFException();
			bout.write(b);
		}
	}

	/**
	 * line을 읽어 string으로 돌려준다.
	 */
	private String readStringLine() throws EOFException, IOException {
		byte[] b = readLine();
		return new String(b);
	}

	/**
	 * 다음 바운더리 라인 이전까지 읽어 문자열로 바꾼다.
	 */
	private String readStringValue() throws EOFException, IOException {
		StringBuffer sb = new StringBuffer();
		String line = null;
		while(true) {
			data = readLine();
			if(isBoundary(data) || isEndBoundary(data)) break;
			line = new String(data);
			sb.append(line);
		}
		String value = sb.toString();
		// Only the last CRLF is removed. Line breaks inside the value are kept.
		if(value.endsWith("\r\n")) value = value.substring(0, value.length() -2); // 마지막 줄바꿈은 바운더리 앞의 것이다
		return value;
	}

	/**
	 * Content-Type: image/gif 같은 format을 읽는다.
	 */
	private String readContentType() throws EOFException, IOException {
		String line = readStringLine();
		// "Content-Type: image/gif" gives "image/gif".
		return line.substring(line.indexOf(":") + 1).trim();
	}

	static String getFilename(String full_path) {
		// Both separators are handled, so "C:\dir\a.gif" and "/dir/a.gif" both give "a.gif".
		int dpos = Math.max(full_path.lastIndexOf("\\"), full_path.lastIndexOf("/"));
		if(dpos !=-1) return full_path.substring(dpos+1);
		return full_path;
	}
}

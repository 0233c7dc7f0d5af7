/*
 * Answers a request as plain text and reports multipart uploads. For multipart/form-data it takes
 * the boundary from the content type and parses the body with MultipartFormdata into an "upload"
 * directory. The parsed form fields replace the request's parameters, and details of each attached
 * file are collected into a report. After that it ends the headers and writes the request's text
 * form, the report and "ok".
 */
package com.jallaria.mobile.mobilegate.server;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Properties;

/**
 * post 방식의 파일 업로드 이다.
 */
public class DogShopMenuJsp

{

    String SAVE_DIR = ".";
    Parameters request = null;
    String host = null;
    String ua = null;

    OutputStream dout = null;

    /**
     * All of the request's work happens later, in process. The stream passed in carries both the
     * headers and the body.
     */
    public DogShopMenuJsp(Parameters request, String host, String ua, OutputStream dout) {

        this.request = request;
        this.host = host;
        this.ua = ua;
        this.dout = dout;

    }

    /**
     * Headers go through Response and the body through a separate PrintWriter on the same stream,
     * so endHeader must run before anything is printed.
     */
    public void process() throws IOException {
        Response response = new Response(dout);
        PrintWriter out = new PrintWriter(new OutputStreamWriter(dout));

        response.setContentType("text/plain;charset=euc-kr");
        response.setHeader("Cache-Control", "no-store");
        response.setHeader("Pragma", "no-cache");

        // An Expires date of 0 plus no-store and no-cache keep clients from caching the reply.
        response.setDateHeader("Expires", 0);

        String type = request.getContentType();
        System.out.println("req type is " + type);
        StringBuffer sb = new StringBuffer();
        if (type != null && type.startsWith("multipart/form-data")) {
            System.out.println("파일업로드이다");
            InputStream is = request.getBodyInputStream();
            File temp_dir = new File("upload");
            if (!temp_dir.exists()) {
                temp_dir.mkdir();
            }
            int content_length = request.getContentLength();
            System.out.println("content length is " + content_length);
            try {
                // From "multipart/form-data; boundary=xyz" the boundary is "xyz". If there is no
                // boundary the method returns before any header or body is written.
                int index = type.indexOf("boundary=");
                if (index == -1) {
                    System.out.println("boundary 없음");
                    return;
                }
                String boundary = type.substring(index + "boundary=".length());
                MultipartFormdata mfd = new MultipartFormdata(boundary, is, temp_dir);
                mfd.parse();
                String realpath = System.getProperty("user.dir")+"/upload";
                File savedir = new File(realpath);
                if(!savedir.exists()) savedir.mkdir();
                Properties ps = mfd.getProperties();
                // The parsed form fields replace the request's parameters, so the
                // request.toString() output below reflects the upload form.
                request.setParameters(ps);
                if (mfd.hasAttachFile()) {
                    UploadFileInfo[] ufis = mfd.getUploadFileInfos();

                    for (int i = 0; i < ufis.length; i++) {
                        UploadFileInfo ufi = ufis[i];
                        String tag = ufi.getTag();
                        String filetype = ufi.getContentType();
                        String file_full_name = ufi.getOriginalFullFilename();
                        String filename = ufi.getOriginalFilename();
                        File temp_file_dir = ufi.getUploadTempDir();
                        String temp_filename = ufi.getUploadTempFilename();
                        File temp_file = ufi.getSavedTempFile();
                        long filesize = ufi.getFileLength();
                        sb.append("\r\n");
                        sb.append("tag is " + tag +"\r\n");
                        sb.append("type is " + filetype +"\r\n");
                        sb.append("original full filename is "+file_full_name+"\r\n");
                        sb.append("original filename is " + filename +"\r\n");
                        sb.append("temp dir is " + temp_file_dir +"\r\n");
                        sb.append("temp filename is " + temp_filename +"\r\n");
                        sb.append("temp file is " + temp_file +"\r\n");
                        sb.append("file size is " + filesize +"\r\n");
                        sb.append("\r\n");
                    }
                }

            } catch (Exception ex) {
                System.out.println("file up : " + ex);
            }
        }

        response.endHeader();
        out.println(request.toString());
        out.println(sb);
        out.println("ok");
        // The writer buffers until this flush, so without it nothing after the headers reaches the
        // client.
        out.flush();
    }

}

package com.dorletro.prowifi.config;

/**
 * The preview URL and the RTSP URL name the same host as the IP. The IP comes from the system
 * property ncall.ip and is the camera's own address when that property is unset.
 */
public class AppSettings {
	public static final int SPLASH_SHOW_TIME = 2000;

	public static final int NCALL_SOCKET_PORT = 3333;
	public static final String NCALL_IP = System.getProperty("ncall.ip", "192.168.1.254");
	public static final String NCALL_PHOTO_PREVIEW = "http://" + NCALL_IP + ":8192";
	public static final String NCALL_VIDEO_LIVE_RTSP = "rtsp://" + NCALL_IP + "/xxx.mp4";
	public static final String NCALL_DOWNLOAD_FOLDER = "NCall";
}

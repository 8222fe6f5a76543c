package com.forcetech.android;

/**
 * Stand-in for the SDK class that holds the config address. The real SDK hides it; nothing is
 * decoded here: a() returns the config address that the backend stand-in answers.
 */
public class MdUrl {

	public String a() {
		return "http://config.example/md5.php";
	}
}

/*
 * Pairs a form part key with the file to send under it.
 */
package com.belviro.main.common.http;

import java.io.File;

public class PostFileBody {
	public String key;
	public File file;

	public PostFileBody(String key, File file) {
		this.key = key;
		this.file = file;
	}
}

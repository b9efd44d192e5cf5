package com.talteto.util;

import java.io.IOException;
import java.io.OutputStream;

public class StreamHelper {

	public static void write(OutputStream out, byte[] data) throws IOException {
		out.write(data);
		out.flush();
	}
}

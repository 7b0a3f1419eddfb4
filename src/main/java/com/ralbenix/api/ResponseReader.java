/*
 * Reads an HTTP response for one HttpEngine, storing the status in the engine's responseCode and
 * returning the parsed result. Only 200 and 206 bodies are read; other bodies are drained and
 * yield null. An active listener gets the whole body in one growing buffer, parsed once. Otherwise
 * each chunk goes straight to parseBytes. Both loops stop when the engine is cancelled.
 */
package com.ralbenix.api;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.nio.ByteBuffer;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ResponseHandler;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

final class ResponseReader implements ResponseHandler {
	
	final HttpEngine engine;
		
	ResponseReader(HttpEngine engine) {		
		this.engine = engine;
	}

	@Override
	public Object handleResponse(HttpResponse rsp) throws IOException {
		Object result = null;
		
		engine.responseCode = rsp.getStatusLine().getStatusCode();
		
		HttpEntity entity = rsp.getEntity();
		if ((engine.responseCode == HttpURLConnection.HTTP_OK) 
				|| (engine.responseCode == HttpURLConnection.HTTP_PARTIAL)) {
			long contentLength = entity.getContentLength();
			
			// An empty body is reported as 204 with a null result.
			if (contentLength == 0) {
				engine.responseCode = HttpURLConnection.HTTP_NO_CONTENT;
				return result;
			}
				
			byte[] buffer = new byte[7168];
			InputStream inputStream = entity.getContent();
			
			boolean useStore = engine.listener.isActive();
			int currentloadLength = 0;
			String charset = HTTP.UTF_8;
			try {
				charset = EntityUtils.getContentCharSet(entity);
			} catch (Exception ex) {				
			}
			if(charset == null) {
				charset = HTTP.UTF_8;
			}

			if(useStore) {
				ByteBuffer byteBuffer = ByteBuffer.allocate(1024 * 1024);
				while (!engine.isCancelled()) {
					int readCount = inputStream.read(buffer);
					if (readCount == -1) {
							break;
					}
					currentloadLength += readCount;
	
					byteBuffer = ensureRemaining(byteBuffer, readCount);
					byteBuffer.put(buffer, 0, readCount);
					// Percent of the announced length: 3584 of 7168 bytes gives 50.
					int progess = (int) (currentloadLength * 100 / contentLength);
	
					// A chunked reply has no length (-1), so it has no progress to report.
					if (contentLength > 0)
						engine.publishProgress(new Integer[] { progess });
				}
				byteBuffer.flip();		
				// A cancelled read is not parsed, so the result stays null.
				if (!engine.isCancelled()) {
					result = engine.listener.parseBuffer(byteBuffer, charset, engine.requestId);
				}
			}
			else {
				while(!engine.isCancelled()) {
					int readCount = inputStream.read(buffer);
					if(readCount == -1) {
						// Without a length the end shows only here, so an empty last chunk tells the parser.
						if (contentLength < 0)
							result = engine.listener.parseBytes(buffer, 0, true, charset, engine.requestId);
						break;
					}					
					currentloadLength += readCount;					
					// With 10000 bytes, reads of 7168 and 2832 give isLast false, then true.
					boolean isLast = currentloadLength == contentLength;				
					result = engine.listener.parseBytes(buffer, readCount, isLast, charset, engine.requestId);
					
					int progess = (int) (currentloadLength * 100 / contentLength);					
					if (contentLength > 0)
						engine.publishProgress(new Integer[] { progess });
				}
			}
		}
		else {
			if (entity != null) 
				entity.consumeContent();
		}
		return result;
	}

	/**
	 * Grows to twice the capacity or to the exact need, whichever is larger: capacity 1048576 at
	 * position 1046000 needing 7168 becomes 2097152. The IOException beyond the int range leaves
	 * client.execute, so HttpEngine reports it as 404.
	 */
	private static ByteBuffer ensureRemaining(ByteBuffer buf, int needed) throws IOException {
		if (buf.remaining() >= needed) {
			return buf;
		}
		long required = (long) buf.position() + needed;
		if (required > Integer.MAX_VALUE) {
			throw new IOException("Response body too large");	//$NON-NLS-1$
		}
		long grown = Math.min(Math.max((long) buf.capacity() * 2, required), Integer.MAX_VALUE);
		ByteBuffer larger = ByteBuffer.allocate((int) grown);
		// The flip exposes only the bytes written, and the new buffer keeps their position so
		// later puts append.
		buf.flip();
		larger.put(buf);
		return larger;
	}
}

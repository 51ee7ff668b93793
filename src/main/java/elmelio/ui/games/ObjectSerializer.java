/*
 * Two static helpers that undo each other: serialize writes the object graph with Java
 * serialization into memory and Base64-encodes the bytes on one line, and deserialize decodes with
 * the same NO_WRAP flag and reads one object back. A string made by serialize therefore turns back
 * into an equal object graph.
 */
package elmelio.ui.games;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a Serializable object into a preference string and back: Java serialization, then Base64
 * without line breaks.
 */
public final class ObjectSerializer {
	public static String serialize(Serializable object) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(object);
		// Closing flushes the stream's buffered block data into bytes, so the array taken below
		// holds the whole object.
		out.close();
		return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
	}

	public static Object deserialize(String data) throws IOException, ClassNotFoundException {
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(data, Base64.NO_WRAP)));
		try {
			return in.readObject();
		} finally {
			in.close();
		}
	}
}

package app.core;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * This class provides methods for serialising serialisable objects to Strings,
 * and deserialising base64 encoded Strings to their Objects.
 */
public class ObjectSerializer {

  /**
   * This method serialises an object to a String.
   * @param obj the object to convert to a String, should implement {@link
   * java.io.Serializable}.
   * @return a String containing the serialised object.
   */
  public static String serialize(Serializable obj) throws IOException {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    ObjectOutputStream oos = new ObjectOutputStream(baos);
    oos.writeObject(obj);
    // Closing before toByteArray flushes buffered data, so the bytes are complete.
    oos.close();
    // NO_WRAP gives a single line with no newlines, and deserialize decodes with the same flag.
    return new String(Base64.encode(baos.toByteArray(), Base64.NO_WRAP));
  }

  /**
   * This method deserialises a base64 string, restoring it to an Object.
   * @param str the base64 encoded String, containing the serialised object.
   * @return Object the deserialised object.
   */
  public static Object deserialize(String str) throws IOException,
    ClassNotFoundException {

    byte [] bytes = Base64.decode(str, Base64.NO_WRAP);
    ByteArrayInputStream bios = new ByteArrayInputStream(bytes);
    // The constructor reads the stream header and throws IOException if the bytes are not
    // serialized data.
    ObjectInputStream ois = new ObjectInputStream(bios);
    // Throws ClassNotFoundException when the stored class is not present; callers cast the result.
    Object obj = ois.readObject();
    ois.close();
    return (obj);
  }
}

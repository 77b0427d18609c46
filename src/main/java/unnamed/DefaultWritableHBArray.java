package unnamed;

import com.brilaria.hybridge.type.WritableHBArray;

/**
 * The JSON-backed WritableHBArray under the name InterfaceModule uses.
 */
public class DefaultWritableHBArray extends WritableHBArray.DefaultWritableHBArray {
}

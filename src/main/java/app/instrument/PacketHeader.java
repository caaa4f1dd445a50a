/*
 * Keeps a packet's channel and count with its raw bytes, decoding four of those bytes as a
 * big-endian float and two as an unsigned 16-bit value.
 */
package app.instrument;

public class PacketHeader {
   private int channel;
   private int count;
   private int[] floatBytes;
   private int[] shortBytes;

   public PacketHeader() {}

   public PacketHeader(int channel, int count, int[] floatBytes, int[] shortBytes) {
      this.channel = channel;
      this.count = count;
      this.floatBytes = floatBytes;
      this.shortBytes = shortBytes;
   }

   public int getChannel() {
      return channel;
   }

   public int getCount() {
      return count;
   }

   public float decodeFloat() {
      return Float.intBitsToFloat(((floatBytes[0] & 255) << 24)
            | ((floatBytes[1] & 255) << 16)
            | ((floatBytes[2] & 255) << 8)
            | (floatBytes[3] & 255));
   }

   /**
    * Each element is masked to its low 8 bits and the result is never negative: {0x01, 0x02} gives
    * 258 and {0xFF, 0xFF} gives 65535.
    */
   public int decodeShort() {
      return ((shortBytes[0] & 255) << 8) | (shortBytes[1] & 255);
   }
}

/*
 * Holds either a byte grid of height rows by width columns (mode 0), readable and writable per
 * cell and printable, or a growable Object array of initial size 16 (mode 1).
 */
package grid;

import kotlin.collections.ArraysKt;

public class ByteGrid {
	
	public final int mode;
	public int width, height;
	public Object data;
	
	public ByteGrid() {
		this.mode = 1;
		data = new Object[16];
	}
	
	public ByteGrid(int width, int height) {
		this.mode = 0;
		data = new byte[height][width];
		this.width = width;
		this.height = height;
	}
	
	public void grow() {
		int length = ((Object[])data).length;
		Object[] buffer = new Object[2 * length];
		// grow doubles the array and unrolls it from index width: for length 16 and width 5,
		// elements 5..15 move to 0..10 and elements 0..4 to 11..15; width then becomes 0 and
		// height the old length.
		ArraysKt.copyInto((Object[])data, buffer, 0, width, length);
		ArraysKt.copyInto((Object[])data, buffer, length - width, 0, width);
		data = buffer;
		width = 0;
		height = length;
	}
	
	public byte get(int x, int y) {
		return ((byte[][])data)[y][x];
	}
	
	public void set(int x, int y, int state) {
		((byte[][])data)[y][x] = (byte)state;
	}
	
	public void setBit(int x, int y, boolean state) {
		((byte[][])data)[y][x] = (byte)(state ? 1 : 0);
	}
	
	@Override
	public String toString() {
		switch(mode) {
			default:
				return super.toString();
			case 0:
				byte[] row;
				StringBuilder buf = new StringBuilder(2*width*height + 2);
				for(int y = 0; y < height; y++) {
					row = ((byte[][])data)[y];
					for(int x = 0; x < width; x++)
						buf
							.append(
								row[x] == 0 ?
									" 0" :
									row[x] == 1 ?
										" 1" :
										"  ");
					buf.append('\n');
				}
				return buf.toString();
		}
	}
}

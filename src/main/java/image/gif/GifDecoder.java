package image.gif;

import android.graphics.Bitmap;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GifDecoder {

  private static final int LZW_TABLE_SIZE = 4096;
  private static final int STATUS_OK = 0;
  private static final int STATUS_FORMAT_ERROR = 1;
  private static final int STATUS_OPEN_ERROR = 2;

  private List<GifFrame> frames;

  private InputStream inputStream;

  private int status;

  private boolean hasGlobalColorTable;

  private int frameCount;
  private int width; // full image width
  private int height; // full image height

  private int backgroundColor; // background color

  private Bitmap currentBitmap;
  private Bitmap previousBitmap;
  private int previousBackgroundColor;

  private int globalColorTableSize; // 全局调色盘大小
  private int[] globalColorTable;
  private int pixelAspectRatio; // pixel的横纵尺寸比例

  private int lastFrameLeft;
  private int lastFrameTop;
  private int lastFrameWidth; // 上一帧图形的宽度
  private int lastFrameHeight; // 上一帧图形的高度

  private byte[] blockBuffer = new byte[256]; // current data block
  private int blockSize = 0; // block size

  private int transparentColorIndex; // 透明色所在索引
  private int disposalMethod = 0;
  private int lastDisposalMethod = 0;
  private boolean hasTransparency = false;
  private int frameDelay = 0; // Delay in milliseconds
  private int backgroundColorIndex;

  private int frameLeft; // 本帧图像的左边偏移
  private int frameTop; // 本帧图像的上边偏移
  private int frameWidth; // 本帧图像的宽度
  private int frameHeight; // 本帧图像的高度

  private int[] localColorTable; // 局部调色盘内容
  private boolean hasLocalColorTable; // 是否有局部调色盘
  private boolean interlaced; // 用于mark是否使用Interlace标志
  private int[] activeColorTable; // 选中的调色盘
  private int localColorTableSize; // 局部调色盘大小

  private short[] prefixTable;
  private byte[] pixelStack;
  private byte[] indexedPixels;
  private byte[] suffixTable;

  private int loopCount = 1; // iterations from the Netscape loop extension
  private int unusedCounter = 0;

  /**
   * Creates a new frame image from current data.
   */
  private void buildBitmap() {

    int[] dest = new int[width * height];
    // fill in starting image contents based on last frame's disposal code
    if (lastDisposalMethod > 0) {
      if (lastDisposalMethod == 3) {
        // use image before last
        int n = frameCount - 2;
        if (n > 0) {
          previousBitmap = getFrameBitmap(n - 1);
        } else {
          previousBitmap = null;
        }
      }

      if (previousBitmap != null) {
        previousBitmap.getPixels(dest, 0, width, 0, 0, width, height);

        // copy pixels
        if (lastDisposalMethod == 2) {
          // fill last image rect area with background color
          int c = 0;
          if (!hasTransparency) {
            c = previousBackgroundColor;
          }
          for (int i = 0; i < lastFrameHeight; i++) {
            int n1 = (lastFrameTop + i) * width + lastFrameLeft;
            int n2 = n1 + lastFrameWidth;
            for (int k = n1; k < n2; k++) {
              dest[k] = c;
            }
          }
        }
      }

    }

    // copy each source line to the appropriate place in the destination
    int pass = 1;
    int inc = 8;
    int iline = 0;
    for (int i = 0; i < frameHeight; i++) {
      int line = i;
      if (interlaced) {
        while (iline >= frameHeight) {
          pass++;
          switch (pass) {
            case 2:
              iline = 4;
              break;
            case 3:
              iline = 2;
              inc = 4;
              break;
            case 4:
              iline = 1;
              inc = 2;
              break;
            default:
              break;
          }
        }
        line = iline;
        iline += inc;
      }
      line += frameTop;
      if (line < height) {
        int k = line * width;
        int dx = k + frameLeft; // start of line in dest
        int dlim = dx + frameWidth;
        if ((k + width) < dlim) {
          dlim = k + width; // past dest edge
        }
        int sx = frameWidth * i; // start of line in source
        while (dx < dlim) {
          int index = ((int) indexedPixels[sx++]) & 0xff;
          int c = activeColorTable[index];
          if (c != 0) {
            dest[dx] = c;
          }
          dx++;
        }
      }
    }
    currentBitmap = Bitmap.createBitmap(dest, width, height,
        Bitmap.Config.ARGB_4444);
  }

  /**
   * Returns the bitmap of the specified frame (0-n).
   */
  private Bitmap getFrameBitmap(int n) {
    if ((n >= 0) && (n < frameCount)) {
      return frames.get(n).getBitmap();
    } else {
      return null;
    }
  }

  /**
   * Reads GIF image from stream
   *
   * @param is containing GIF file.
   * @return read status code (0 = no errors)
   */
  public int decode(InputStream is) {
    resetState();

    if (is != null) {
      this.inputStream = is;
      // read GIF header information
      readHeader();
      if (!hasError()) {
        // read contents of the GIF file
        readContents();
        if (frameCount < 0) {
          status = STATUS_FORMAT_ERROR;
        }
      }
      try {
        is.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
    } else {
      status = STATUS_OPEN_ERROR;
    }
    return status;
  }

  /**
   * Decodes LZW image data into pixel array.
   */
  private void decodeLzw() {
    int initCodeSize;
    int code, old, head, clear, endOfInformation, available, bits, code_mask, bi, pi, top, first, bitBuffer, bufferCount, pixels;
    int last_bits, in_code;

    pixels = frameWidth * frameHeight;
    if ((indexedPixels == null) || (indexedPixels.length < pixels)) {
      indexedPixels = new byte[pixels]; // allocate new pixel array
    }
    if (prefixTable == null) {
      prefixTable = new short[LZW_TABLE_SIZE];
    }
    if (suffixTable == null) {
      suffixTable = new byte[LZW_TABLE_SIZE];
    }
    if (pixelStack == null) {
      pixelStack = new byte[LZW_TABLE_SIZE + 1];
    }
    // Initialize GIF data stream decoder.
    initCodeSize = readByte();

    clear = 1 << initCodeSize;
    endOfInformation = clear + 1;
    available = clear + 2;
    old = -1;
    last_bits = initCodeSize + 1;
    code_mask = (1 << last_bits) - 1;
    for (code = 0; code < clear; code++) {
      prefixTable[code] = 0;
      suffixTable[code] = (byte) code;
    }

    // Decode GIF pixel stream.
    bi = 0;
    pi = 0;
    top = 0;
    first = 0;
    bits = 0;
    bitBuffer = 0;
    bufferCount = 0;
    head = 0;
    while (head < pixels) {
      if (top == 0) {
        if (bits < last_bits) {
          if (bufferCount == 0) {
            bufferCount = readBlock();
            if (bufferCount <= 0) {
              break;
            }
            bi = 0;
          }
          bitBuffer += (((int) blockBuffer[bi]) & 0xff) << bits;
          bits += 8;
          bi++;
          bufferCount--;
          continue;
        }
        // Get the next code.
        code = bitBuffer & code_mask;
        bitBuffer >>= last_bits;
        bits -= last_bits;
        if ((code > available) || (code == endOfInformation)) {
          break;
        }
        if (code == clear) {
          // Reset decoder.
          last_bits = initCodeSize + 1;
          code_mask = (1 << last_bits) - 1;
          available = clear + 2;
          old = -1;
          continue;
        }
        if (old == -1) {
          pixelStack[top++] = suffixTable[code];
          old = code;
          first = code;
          continue;
        }
        in_code = code;
        if (code == available) {
          pixelStack[top++] = ((byte) first);
          code = old;
        }
        while (code > clear) {
          pixelStack[top++] = suffixTable[code];
          code = prefixTable[code];
        }
        first = ((int) suffixTable[code]) & 0xff;
        // Add a new string to the string table,
        if (available >= LZW_TABLE_SIZE) {
          break;
        }
        pixelStack[top++] = ((byte) first);
        prefixTable[available] = ((short) old);
        suffixTable[available] = ((byte) first);
        available++;
        if (((available & code_mask) == 0) && (available < LZW_TABLE_SIZE)) {
          last_bits++;
          code_mask += available;
        }
        old = in_code;
      }
      // Pop a pixel off the pixel stack.
      top--;
      indexedPixels[pi++] = pixelStack[top];
      head++;
    }
    for (head = pi; head < pixels; head++) {
      indexedPixels[head] = 0; // clear missing pixels
    }
  }

  /**
   * Returns true if an error was encountered during reading/decoding
   */
  private boolean hasError() {
    return status != STATUS_OK;
  }

  /**
   * Initializes or re-initializes reader
   */
  private void resetState() {
    status = STATUS_OK;
    frameCount = 0;
    frames = new ArrayList<GifFrame>();
    globalColorTable = null;
    localColorTable = null;
    previousBitmap = null;
  }

  /**
   * Reads a single byte from the input stream.
   */
  private int readByte() {
    int n = 0;
    try {
      n = inputStream.read();
    } catch (Exception e) {
      status = STATUS_FORMAT_ERROR;
    }
    return n;
  }

  private int readBlock() {
    blockSize = readByte();
    int n = 0;
    if (blockSize > 0) {
      try {
        int count = 0;
        while (n < blockSize) {
          count = inputStream.read(blockBuffer, n, blockSize - n);
          if (count == -1) {
            break;
          }
          n += count;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      if (n < blockSize) {
        status = STATUS_FORMAT_ERROR;
      }
    }
    return n;
  }

  /**
   * Reads color table as 256 RGB integer values
   */
  private int[] readColorTable(int ncolors) {
    int nbytes = 3 * ncolors;
    int[] tab = null;
    byte[] c = new byte[nbytes];
    int n = 0;
    try {
      int count = 0;
      while (n < nbytes && (count = inputStream.read(c, n, nbytes - n)) != -1) {
        n += count;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    if (n < nbytes) {
      status = STATUS_FORMAT_ERROR;
    } else {
      tab = new int[256]; // max size to avoid bounds checks
      int i = 0;
      int j = 0;
      while (i < ncolors) {
        int r = ((int) c[j++]) & 0xff;
        int g = ((int) c[j++]) & 0xff;
        int b = ((int) c[j++]) & 0xff;
        tab[i++] = 0xff000000 | (r << 16) | (g << 8) | b;
      }
    }
    return tab;
  }

  /**
   * Main file parser. Reads GIF content blocks.
   */
  private void readContents() {
    // read GIF file content blocks
    boolean done = false;
    while (!(done || hasError())) {
      int code = readByte();
      switch (code) {
        case 0x2C: // image separator
          readImage();
          break;
        case 0x21: // extension
          code = readByte();
          switch (code) {
            case 0xf9: // graphics control extension
              readGraphicControl();
              break;
            case 0xff: // application extension
              readBlock();
              String app = "";
              for (int i = 0; i < 11; i++) {
                app += (char) blockBuffer[i];
              }
              if (app.equals("NETSCAPE2.0")) {
                readNetscapeExtension();
              } else {
                skipBlock(); // don't care
              }
              break;
            default: // uninteresting extension
              skipBlock();
          }
          break;
        case 0x3b: // terminator
          done = true;
          break;
        case 0x00: // bad byte, but keep going and see what happens
          break;
        default:
          status = STATUS_FORMAT_ERROR;
      }
    }
  }

  /**
   * Reads Graphics Control Extension values
   */
  private void readGraphicControl() {
    readByte(); // block size
    int packed = readByte(); // packed fields
    disposalMethod = (packed & 0x1c) >> 2; // disposal method
    if (disposalMethod == 0) {
      disposalMethod = 1; // elect to keep old image if discretionary
    }
    hasTransparency = (packed & 1) != 0;
    frameDelay = readShort() * 10; // delay in milliseconds
    transparentColorIndex = readByte(); // transparent color index
    readByte(); // block terminator
  }

  /**
   * Reads GIF file header information.
   */
  private void readHeader() {
    String id = "";
    for (int i = 0; i < 6; i++) {
      id += (char) readByte();
    }
    if (!id.startsWith("GIF")) {
      status = STATUS_FORMAT_ERROR;
      return;
    }
    readLogicalScreen();
    if (hasGlobalColorTable && !hasError()) {
      globalColorTable = readColorTable(globalColorTableSize);
      if (globalColorTable != null) {
        backgroundColor = globalColorTable[backgroundColorIndex];
      }
    }
  }

  /**
   * Reads next frame image
   */
  private void readImage() {
    frameLeft = readShort(); // (sub)image position & size
    frameTop = readShort();
    frameWidth = readShort();
    frameHeight = readShort();
    int packed = readByte();
    hasLocalColorTable = (packed & 0x80) != 0; // 1 - local color table flag
    interlaced = (packed & 0x40) != 0; // 2 - interlace flag
    // 3 - sort flag
    // 4-5 - reserved
    // 6-8 - local color table size
    localColorTableSize = 2 << (packed & 7);
    if (hasLocalColorTable) {
      localColorTable = readColorTable(localColorTableSize);
      activeColorTable = localColorTable;
    } else {
      activeColorTable = globalColorTable;
      if (backgroundColorIndex == transparentColorIndex) {
        backgroundColor = 0;
      }
    }
    int save = 0;
    if (hasTransparency && activeColorTable != null) {
      save = activeColorTable[transparentColorIndex];
      activeColorTable[transparentColorIndex] = 0;
    }
    if (activeColorTable == null) {
      status = STATUS_FORMAT_ERROR; // no color table defined
    }
    if (hasError()) {
      return;
    }
    decodeLzw();
    skipBlock();
    if (hasError()) {
      return;
    }
    frameCount++;
    // create new image to receive frame data
    currentBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
    buildBitmap();
    GifFrame f = new GifFrame(currentBitmap, frameDelay);
    frames.add(f); // add image to frame list
    if (hasTransparency) {
      activeColorTable[transparentColorIndex] = save;
    }
    commitFrame();
  }

  /**
   * Reads Logical Screen Descriptor
   */
  private void readLogicalScreen() {
    // logical screen size
    width = readShort();
    height = readShort();
    // packed fields
    int packed = readByte();
    // global color table flag
    hasGlobalColorTable = (packed & 0x80) != 0;
    // 2-4 : color resolution
    // 5 : gct sort flag
    globalColorTableSize = 2 << (packed & 7); // 6-8 : gct size
    backgroundColorIndex = readByte(); // background color index
    pixelAspectRatio = readByte(); // pixel aspect ratio
  }

  /**
   * Reads Netscape extension to obtain iteration count
   */
  private void readNetscapeExtension() {
    do {
      readBlock();
      if (blockBuffer[0] == 1) {
        // loop count sub-block
        int b1 = ((int) blockBuffer[1]) & 0xff;
        int b2 = ((int) blockBuffer[2]) & 0xff;
        loopCount = (b2 << 8) | b1;
      }
    } while ((blockSize > 0) && !hasError());
  }

  /**
   * Reads next 16-bit value, LSB first
   */
  private int readShort() {
    return readByte() | (readByte() << 8);
  }

  /**
   * Resets frame state for reading next image.
   */
  private void commitFrame() {
    lastDisposalMethod = disposalMethod;
    lastFrameLeft = frameLeft;
    lastFrameTop = frameTop;
    lastFrameWidth = frameWidth;
    lastFrameHeight = frameHeight;
    previousBitmap = currentBitmap;
    previousBackgroundColor = backgroundColor;
    disposalMethod = 0;
    hasTransparency = false;
    frameDelay = 0;
    localColorTable = null;
  }

  /**
   * Skips variable length blocks up to and including next zero length block.
   */
  private void skipBlock() {
    do {
      readBlock();
    } while ((blockSize > 0) && !hasError());
  }

  public List<GifFrame> getFrames() {
    return frames;
  }

}

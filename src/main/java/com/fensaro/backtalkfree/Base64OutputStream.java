package com.fensaro.backtalkfree;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes data to another OutputStream, given in the constructor,
 * and encodes/decodes to/from Base64 notation on the fly.
 *
 * @see Base64Codec
 */
public class Base64OutputStream extends FilterOutputStream {

  private boolean encode;
  private int position;
  private byte[] buffer;
  private int bufferLength;
  private int lineLength;
  private boolean breakLines;
  private byte[] b4; // Scratch used in a few places
  private boolean suspendEncoding;
  private int options;
  private byte[] decodabet;

  /**
   * Constructs a {@link Base64OutputStream} in
   * either encode or decode mode.
   * <p>
   * Option flags:
   * <ul>
   *   <li>1: encode as data is written, otherwise decode.</li>
   *   <li>8: break lines at 76 characters
   *     (only meaningful when encoding)</li>
   * </ul>
   *
   * @param out the <tt>java.io.OutputStream</tt> to which data will be written.
   * @param options Specified options.
   */
  public Base64OutputStream(OutputStream out, int options) {
    super( out );
    this.breakLines = (options & 8) != 0;
    this.encode = (options & 1) != 0;
    // Encoding turns each 3 raw bytes into 4 characters. Decoding collects 4 characters before
    // producing output.
    this.bufferLength = encode ? 3 : 4;
    this.buffer = new byte[ bufferLength ];
    this.position = 0;
    this.lineLength = 0;
    this.suspendEncoding = false;
    this.b4 = new byte[4];
    this.options = options;
    // The decode branch of write(int) uses this table to classify each input character.
    this.decodabet = Base64Codec.getDecodeTable(options);
  }

  /**
   * Writes the byte to the output stream after
   * converting to/from Base64 notation.
   * When encoding, bytes are buffered three
   * at a time before the output stream actually
   * gets a write() call.
   * When decoding, bytes are buffered four
   * at a time.
   *
   * @param theByte the byte to write
   */
  @Override
  public void write(int theByte) throws java.io.IOException {
    // Encoding suspended?
    if( suspendEncoding ) {
      // While suspended, bytes pass straight through and any partial group stays buffered.
      super.out.write( theByte );
      return;
    } // end if: supsended

    // Encode?
    if( encode ) {
      buffer[ position++ ] = (byte)theByte;
      if( position >= bufferLength ) { // Enough to encode.
        this.out.write( Base64Codec.encode(b4,buffer,bufferLength, options) );

        // Each full group adds 4 characters, so with line breaks on a newline follows every 19
        // groups (76 characters).
        lineLength += 4;
        if( breakLines && lineLength >= 76 ) {
          this.out.write( '\n' );
          lineLength = 0;
        } // end if: end of line

        position = 0;
      } // end if: enough to output
    } else {
      // Values above -5 are Base64 characters, -5 marks white space
      if( decodabet[ theByte & 0x7f ] > -5 ) {
        buffer[ position++ ] = (byte)theByte;
        if( position >= bufferLength ) { // Enough to output.
          // b4 is reused as the output scratch, and len is the number of decoded bytes it holds.
          int len = Base64Codec.decode( buffer, 0, b4, 0, options );
          out.write( b4, 0, len );
          position = 0;
        } // end if: enough to output
      } else if( decodabet[ theByte & 0x7f ] != -5 ){
        // Anything other than a Base64 character or white space aborts the write.
        throw new IOException( "Invalid character in Base64 data." );
      }    
    } // end else: decode
  } // write

    /**
   * Calls {@link #write(int)} repeatedly until <var>len</var>
   * bytes are written.
   *
   * @param theBytes array from which to read bytes
   * @param off offset for array
   * @param len max number of bytes to read into array
   */
  @Override
  public void write( byte[] theBytes, int off, int len ) throws java.io.IOException {
    // Encoding suspended?
    if( suspendEncoding ) {
      super.out.write( theBytes, off, len );
      return;
    } // end if: supsended

    for( int i = 0; i < len; i++ ) {
      // Each byte goes through write(int), so buffering and line breaks match single-byte writes.
      write( theBytes[ off + i ] );
    } // end for: each byte written

  } // end write

    /**
   * Writes out any partially filled buffer. When decoding,
   * leftover bytes mean the input was not properly padded.
   */
  public void flushBuffer() throws IOException {
    // When encoding, a partial group is encoded from its position bytes. When decoding, leftover
    // characters are an error.
    if( position > 0 ) {
    	if (!encode)
    	{	    		
	      throw new IOException("Base64 input not properly padded.");
    	}
	    out.write( Base64Codec.encode( b4, buffer, position, options ) );                
	    position = 0;
    } // end if: buffer partially full
  }
  
  /**
   * Flushes the pending bytes and closes the stream. 
   */
  @Override
  public void close() throws IOException {
    // Ensure that pending characters are written
    flushBuffer();

    super.close();

    // Clean up
    buffer = null;
    // After close the buffer and target are dropped, so the stream cannot be written again.
    out      = null;
  } // end close

}

/*
 * Encrypts and decrypts byte streams with AES in CBC mode with PKCS5 padding, using a key string
 * given to the constructor and an IV string read from the app's string resources. Each public
 * method builds its own Cipher from these two strings, streams the input through it in 512-byte
 * reads, and ends with doFinal so the padding block is written or stripped. Input comes from a
 * local file or an app asset, and output goes to a file or to a stream the caller supplies.
 * Failures are reported by returning a string built from the caught exception's message, not by
 * throwing, and a finished run returns null.
 */
package com.belbetix.common;

import android.app.Activity;

import com.belbetix.backstreetwalk.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.AlgorithmParameters;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.ShortBufferException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class commonDoEnCript {

	private String Mode_ECB = "AES/ECB/PKCS5Padding";
	private String Mode_CBC = "AES/CBC/PKCS5Padding";
	private String Mode_ECB_NoPadding = "AES/ECB/NoPadding";
	private String Mode_CBC_NoPadding = "AES/CBC/NoPadding";
	/**
	 * The UTF-8 bytes of this text become the AES key, so they must number 16, 24 or 32, or init
	 * throws InvalidKeyException.
	 */
	private String mKey = "";
	/**
	 * The UTF-8 encoding of this text must be exactly 16 bytes, the AES block size, or init throws
	 * InvalidAlgorithmParameterException.
	 */
	private String ENCRYPT_IV = "";
	
	public commonDoEnCript(String key, Activity activity) {
		super();
		this.mKey = key;
		// The IV is read once here and the activity is not kept.
		this.ENCRYPT_IV = activity.getString(R.string.encript_iv);
	}
	/**
	 * Decrypts inFile into outFile, creating or truncating outFile. With padding, update holds
	 * back the last block until doFinal can check and strip it, so a wrong key or a ciphertext
	 * whose length is not a multiple of 16 shows up at doFinal.
	 */
	public String decryptFile(String inFile, String outFile) 
	{
    	BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	try {
			Cipher cipher = Cipher.getInstance(Mode_CBC);
			byte[] keyData = mKey.getBytes("UTF-8");
			byte[] iv = ENCRYPT_IV.getBytes("UTF-8");

			SecretKeySpec key = new SecretKeySpec(keyData, "AES"); 
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			        
			byte[] buf = new byte[512];//read
			// This holds one update's output: at most the 512 bytes just read plus one held-back
			// 16-byte block, 528 in all. A buffer that is too small raises ShortBufferException.
			byte[] cbuf = new byte[1024];//cryp
			int cryptedBytes;
			in = new BufferedInputStream(new FileInputStream( inFile ));
        
			out = new BufferedOutputStream(new FileOutputStream( outFile ));
			while( true ) {
				int readBytes = 0;
				cryptedBytes =  0;
				readBytes =  in.read(buf);
				// read returns -1 only at end of stream; buf is not empty, so a read of 0 cannot
				// end the loop early.
				if (readBytes < 0) break;

				cryptedBytes = cipher.update( buf, 0, readBytes, cbuf, 0 );
				out.write(cbuf,0,cryptedBytes);    
			}
			// doFinal writes from offset 0 over the last update's bytes, which have already been
			// written out.
			cryptedBytes = cipher.doFinal( cbuf, 0 );
			out.write(cbuf,0,cryptedBytes);
			
			cipher.getParameters();
	        
		} catch (IOException e) {
			return "IOException = " + e.getMessage();
		} catch(ShortBufferException e){
			return "ShortBufferException = " + e.getMessage();
		} catch(InvalidKeyException e){
			return "InvalidKeyException = " + e.getMessage();
		} catch(NoSuchPaddingException e){
			return "NoSuchPaddingException = " + e.getMessage();
		} catch(NoSuchAlgorithmException e){
			return "NoSuchAlgorithmException = " + e.getMessage();
		} catch(BadPaddingException e){
			return "BadPaddingException = " + e.getMessage();
		} catch(IllegalBlockSizeException e){
			return e.getMessage();
		} catch(InvalidAlgorithmParameterException e){
			return "InvalidAlgorithmParameterException = " + e.getMessage();
		} finally {
			if (in  != null) try { in.close();  } catch( IOException e ) { return "in file close = " + e.getMessage(); }
			if (out != null) try { out.close(); } catch( IOException e ) { return "out file close = " + e.getMessage(); }
		}
		return null;
	}
	
	/**
	 * Output made here is what decryptFile and decryptFileImage expect when they are given the
	 * same key and IV.
	 */
	public String encryptFile(String inFile, String outFile) 
	{
    	BufferedInputStream in = null;
    	BufferedOutputStream out = null;
    	try {
			// Create/initialize the cipher
			Cipher cipher = Cipher.getInstance(Mode_CBC);
			byte[] keyData = mKey.getBytes("UTF-8");
			byte[] iv = ENCRYPT_IV.getBytes("UTF-8");

			SecretKeySpec key = new SecretKeySpec(keyData, "AES"); 
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.ENCRYPT_MODE, key, ivSpec);

			byte[] buf = new byte[512];
			byte[] cbuf = new byte[1024];
			int cryptedBytes;
			in = new BufferedInputStream(new FileInputStream( inFile ));
        
			out = new BufferedOutputStream(new FileOutputStream( outFile ));
			while( true ) {
				int readBytes = 0;
				cryptedBytes =  0;
				readBytes =  in.read(buf);
				if (readBytes < 0) break;

				// Encryption emits only whole 16-byte blocks, so a 100-byte read yields 96 bytes
				// now and keeps 4 for the next update or for doFinal.
				cryptedBytes = cipher.update( buf, 0, readBytes, cbuf, 0 );
				out.write(cbuf,0,cryptedBytes);    
			}
			// Padding always adds 1 to 16 bytes, so 100 input bytes give 112 and 32 give 48.
			// A failure in this block returns its message, like the others.
			try {
				System.out.println("cbuf.length" + cbuf.length);
				cryptedBytes = cipher.doFinal( cbuf, 0 );
				out.write(cbuf,0,cryptedBytes);
				AlgorithmParameters algParams = cipher.getParameters();

				System.out.println("Algorithm params: " + algParams);
			} catch (Exception e) {
				e.printStackTrace();
				return "Exception = " + e.getMessage();
			}

		} catch (IOException e) {
			return "IOException = " + e.getMessage();
		} catch(ShortBufferException e){
			return "ShortBufferException = " + e.getMessage();
		} catch(InvalidKeyException e){
			return "InvalidKeyException = " + e.getMessage();
		} catch(NoSuchPaddingException e){
			return "NoSuchPaddingException = " + e.getMessage();
		} catch(NoSuchAlgorithmException e){
			return "NoSuchAlgorithmException = " + e.getMessage();
		} catch(InvalidAlgorithmParameterException e){
			return "InvalidAlgorithmParameterException = " + e.getMessage();
		} finally {
			// Close failures here return the bare message, with no type prefix.
			if (in  != null) try { in.close();  } catch( IOException e ) { e.printStackTrace();return e.getMessage(); }
			if (out != null) try { out.close(); } catch( IOException e ) { e.printStackTrace();return e.getMessage(); }
		}
		return null;
	}
	
	/**
	 * Same decryption as decryptFile, but the ciphertext is read from the app's assets and the
	 * plaintext is appended to out, which the caller owns and reads afterward. Closing a
	 * ByteArrayOutputStream has no effect, so its bytes stay available.
	 */
	public String decryptFileImage(Activity activity, String imageFileName, ByteArrayOutputStream out) 
	{
    	BufferedInputStream in = null;
    	try {
			Cipher cipher = Cipher.getInstance(Mode_CBC);
			byte[] keyData = mKey.getBytes("UTF-8");
			byte[] iv = ENCRYPT_IV.getBytes("UTF-8");

			SecretKeySpec key = new SecretKeySpec(keyData, "AES"); 
			IvParameterSpec ivSpec = new IvParameterSpec(iv);
			cipher.init(Cipher.DECRYPT_MODE, key, ivSpec);
			        
			byte[] buf = new byte[512];//read
			byte[] cbuf = new byte[1024];//cryp
			int cryptedBytes;
			in = new BufferedInputStream( activity.getResources().getAssets().open(imageFileName) );
        
			while( true ) {
				int readBytes = 0;
				cryptedBytes =  0;
				readBytes =  in.read(buf);
				if (readBytes < 0) break;

				cryptedBytes = cipher.update( buf, 0, readBytes, cbuf, 0 );
				out.write(cbuf, 0, cryptedBytes);
			}
			cryptedBytes = cipher.doFinal(cbuf, 0);
			out.write(cbuf, 0, cryptedBytes);
			
			cipher.getParameters();
	        
		} catch (IOException e) {
			// Unlike decryptFile, the messages here carry no exception-type prefix.
			return e.getMessage();
		} catch(ShortBufferException e){
			return e.getMessage();
		} catch(InvalidKeyException e){
			return e.getMessage();
		} catch(NoSuchPaddingException e){
			return e.getMessage();
		} catch(NoSuchAlgorithmException e){
			return e.getMessage();
		} catch(BadPaddingException e){
			return e.getMessage();
		} catch(IllegalBlockSizeException e){
			return e.getMessage();
		} catch(InvalidAlgorithmParameterException e){
			return e.getMessage();
		} finally {
			if (in  != null) try { in.close();  } catch( IOException e ) { return e.getMessage(); }
			if (out != null) try { out.close(); } catch( IOException e ) { return e.getMessage(); }
		}
		return null;
	}

}

/*
 * Turns stored encoded strings back into text. decrypt first undoes a per-character shift whose
 * period is twice the length of the decoded LangConfig key. It then Base64-decodes the result and
 * AES-decrypts it with a key of at most 16 characters derived from that same decoded key.
 * decryptEncryptedCode is a separate numeric scheme that removes an offset and a divisor taken
 * from the digits of an integer key. When open is false, both methods return their input
 * unchanged.
 */
package com.drabetia.dictionary.spanish;

import android.util.Base64;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StringDecrypter {
	  private static String algorithm = "AES/ECB/PKCS5Padding";
	  private static String key = "MFhuaXs2TTZFalI1dCE4PTwpYzApUTk3JDc4VWAqfTg1MTMxRlI1Njk3dyx2NWlXYyk+KmQwOzBIUj83RFpXOA==";
	  private static String key2 = "";
	  private static boolean development=false;
	 
	  private static boolean open=true;
	  
	  public static String decrypt(String EncryptedString) {
		  if (!open) {
			  return EncryptedString;
		  }
		  else {
			  if (EncryptedString.trim().equals("")) {
				  return "";
			  }
			  else {
					try {
						int shift;
						shift=generateKey2().length()*2;
						if (development) {
						}
						else {
							// undo the character shift
							String newEncrypted="";
							for (int i=0;i<EncryptedString.length();i++) {
								// Character i is lowered by i modulo shift. With shift 6,
								// characters 0 to 5 drop by 0 to 5, and character 6 drops by 0
								// again.
								newEncrypted+=(char)((int)EncryptedString.charAt(i)-i % shift);
							}
							EncryptedString=newEncrypted;
						}

						byte[] keydata = generateKey().getBytes("UTF-8");

						SecretKeySpec keySpec = new SecretKeySpec(keydata, "AES");
						Cipher cipher = Cipher.getInstance(algorithm);
						byte[] cleartext=new byte[16];
						for (int i=0;i<16;i++) {
							cleartext[i]=0;
						}
					    cipher.init(Cipher.DECRYPT_MODE, keySpec);
					    // ECB mode takes no IV. Any failure, such as bad Base64 or bad padding, is
					    // logged and yields an empty string.
					    byte[] decrypted = cipher.doFinal(Base64.decode(EncryptedString, Base64.DEFAULT));
					    String decryptedString = new String(decrypted, "UTF8");
					    return decryptedString;
					} catch (Exception exc) {
						SharedClass.appendLog(exc);
						return "";
					}
			  }
		  }
	  }

	    private static String generateKey() {
	    	try {
				String temp=LangConfig.getDecryptKey();
				temp = new String(Base64.decode(temp, Base64.DEFAULT),"UTF8");// get decryption key
				if (development) {
					temp = new String(Base64.decode(key2, Base64.DEFAULT),"UTF8");
				}
				else {
					// derive a 16 char key
					if (temp.length() > 16) {// longer
						int full=temp.length();
						int divide=full / 16;
						String newstr="";
						int i=0;
						while ((i < full) && newstr.length() < 16){// take every divide-th char
							if (i % divide == 0) {
								newstr+=temp.charAt(i);
							}
							i++;
						}
						temp=newstr;
					}
				}
	            return temp;
	        } catch (UnsupportedEncodingException e) {
				SharedClass.appendLog(e);
	        }
	        return "";
	    }
	    
	    private static String generateKey2() {
	    	try {
				String temp=LangConfig.getDecryptKey();
				temp = new String(Base64.decode(temp, Base64.DEFAULT),"UTF8");// get decryption key
				if (development) {
					temp = new String(Base64.decode(key2, Base64.DEFAULT),"UTF8");
				}
	            return temp;
	        } catch (UnsupportedEncodingException e) {
				SharedClass.appendLog(e);
	        }
	        return "";
	    }
	    
	    public static String decryptEncryptedCode(String EncryptedString,int decryptKey) {
	    	// Decodes a numeric code; the first two characters are skipped.

 			if (!open) {
				return EncryptedString;
			}

			if (EncryptedString.trim().equals("")) {
				return "";
			}
			
		// An input of exactly "0" is returned at once, before the two-character skip, which would
		// fail on so short a string.
		if (EncryptedString.equals("0")) {
			return "0";
		}
		else {
			
            // last digit of the key
            int userSeed=decryptKey % 10;
            // leading digit of the key
            double maxSize=(int) Math.pow(10,((int)Math.log10(decryptKey*1.0)));
            // For decryptKey 5728, userSeed is 8, maxSize is 1000 and key is 5.
            int key=(int) (decryptKey/maxSize);

			// now decrypt by dividing
            int decryptedString=(int) (Integer.parseInt(EncryptedString.substring(2))-key)/(userSeed+1);
            // With that key, the input 12293 gives (293 - 5) / 9 = 32, and integer division drops
            // any remainder.
            return ""+decryptedString;
		}
	    }

	  }

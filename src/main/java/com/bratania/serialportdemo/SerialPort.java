/*
 * Wraps a native serial device. The constructor only stores the path, baud rate and flags, and the
 * getters return null until open2 succeeds. open2 asks native code for a descriptor, builds input
 * and output streams on it, and returns false when none comes back.
 */
package com.bratania.serialportdemo;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {

	private FileDescriptor fileDescriptor;
	private FileInputStream inputStream;
	private FileOutputStream outputStream;
    private String devicePath;  
    private int baudRate;  
    int flags = 0;  
	public SerialPort(String devicePath, int baudRate, int flags) {
		this.devicePath = devicePath;
		this.baudRate = baudRate;
		this.flags = flags;
	}
	
	public boolean open2(){		
		fileDescriptor =  open(devicePath, baudRate, flags);		
		if(fileDescriptor == null){
			return false;
		}else{		
			this.inputStream = new FileInputStream(fileDescriptor);
			this.outputStream = new FileOutputStream(fileDescriptor);
			return true;
		}
	}
	
	public InputStream getInputStream(){
		return inputStream;
	}
	public OutputStream getOutputStream(){
		return outputStream;
	}
	// JNI  
    private native static FileDescriptor open(String path, int baudrate, int flags);  
    public native void close();  
    
    static {  
        // Runs once when the class is initialized, and a missing native library fails there.
        System.loadLibrary("serial_port");  
    }   
}

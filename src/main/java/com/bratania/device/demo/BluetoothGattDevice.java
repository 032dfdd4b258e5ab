/*
 * Runs a Bluetooth LE GATT link to a device that offers either the Disto service or a serial
 * service, and moves bytes between that device and the channel's listener and data handler.
 * setDeviceInfo has to supply the address before open, which starts connectGatt. The callback
 * built in the constructor then discovers services, picks the Disto service first and the serial
 * service otherwise, enables notification on the read characteristic and reports the connection
 * result. Incoming notifications and reads reach dataHandler through onDataReceived, while write
 * sends to the chosen service's write characteristic. gatt and gattService are shared by the
 * callback, its helper threads and close, and isReady depends on both.
 */
package com.bratania.device.demo;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import com.bratania.format.Formats;

import java.util.UUID;

/**
 * A Bluetooth GATT channel that sends data to and receives data from a GATT device
 * offering either the Disto service or a serial service.
 */
@TargetApi(18)
public class BluetoothGattDevice extends DeviceChannel {	
    /**
     * Disto service and the characteristic data is read from
     */
	private static final UUID DISTO_SERVICE_UUID = UUID.fromString("3ab10100-f831-4395-b29d-570977d5bf94");
	/**
	 * Characteristic on the Disto service that gets notification enabled during setup and then
	 * delivers incoming data.
	 */
	private static final UUID DISTO_CHAR_UUID = UUID.fromString("3ab10101-f831-4395-b29d-570977d5bf94");
    /**
     * Data send to service
     */
	private static final UUID DISTO_WRITE_UUID = UUID.fromString("3ab10109-f831-4395-b29d-570977d5bf94");
	
	/**
	 * Looked up only when the Disto service is absent; both its read and its write characteristic
	 * get notification enabled during setup.
	 */
	private static final UUID SERIAL_SERVICE_UUID = UUID.fromString("0000FFB0-0000-1000-8000-00805f9b34fb"); 
    /**
     * Data readed from service
     */
	private static final UUID SERIAL_READ_UUID = UUID.fromString("0000FFB1-0000-1000-8000-00805f9b34fb"); 
    /**
     * Data send to service
     */
	private static final UUID SERIAL_WRITE_UUID = UUID.fromString("0000FFB2-0000-1000-8000-00805f9b34fb"); 

	/**
	 * Used for the serial service's characteristics; it holds the same value as DESCRIPTOR_UUID,
	 * so both lookups return the same descriptor.
	 */
	private static final UUID CLIENT_CONFIG_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); 
	/**
	 * Looked up on the Disto read characteristic.
	 */
	private static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"); 
	
	/**
	 * Both are filled by setDeviceInfo; deviceAddress stays empty until then, and open passes it
	 * to getRemoteDevice inside a try, so a bad address ends as a failed connection result.
	 */
	String deviceName = "";
	String deviceAddress = "";

    protected Context context = null;
    /**
     * Taken once at construction; open uses it to resolve deviceAddress into a remote device.
     */
    private BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Set by onServicesDiscovered to whichever supported service was found and cleared by close;
     * write and isReady depend on it.
     */
    private BluetoothGattService gattService = null;

    /**
     * Bluetooth Gatt public interface
     */
    private BluetoothGatt gatt = null;
    /**
     * The handler of event from gatt device 
     */
    private BluetoothGattCallback gattCallback = null;
    /**
     * Bluetooth gatt characteristic
     */
    private BluetoothGattCharacteristic characteristic = null;
    /**
     * Whether the device offers the Disto service
     */
    protected boolean hasDistoService = false;
    /**
     * Whether the device offers the serial service
     */
    protected boolean hasSerialService = false;
    /**
     * Cleared once the descriptor of the serial write characteristic has been written
     */
    protected boolean serialWritePending = false;
    
    /**
     * The constructor of BluetoothGattDevice
     * 
     * @param context, The application context
     */
    public BluetoothGattDevice(Context context) {
    	// initCallback has to run here because open hands gattCallback to connectGatt.
    	this.context = context;
    	initCallback();
    }
    
    /**
     * Copies the first count bytes of data into a new array and writes them to the write
     * characteristic of the service chosen at discovery. It returns false when not ready, when
     * that characteristic is missing or when neither service was found. count must not exceed
     * data's length or arraycopy throws; write(3, {1,2,3,4}) sends {1,2,3}.
     */
    @Override
    public boolean write(int count, byte[] data) {
    	if(!isReady()) return false;
    	if(hasDistoService) {
	    	BluetoothGattCharacteristic chara = gattService.getCharacteristic(DISTO_WRITE_UUID);
	    	if (chara == null) return false;
	    	
	    	byte[] buf = new byte[count];
	    	System.arraycopy(data, 0, buf, 0, count);
	    	
	    	chara.setValue(buf);
			// True only means the write was started; its completion arrives later in
			// onCharacteristicWrite.
			return gatt.writeCharacteristic(chara);
    	} else if (hasSerialService) {
        	BluetoothGattCharacteristic chara = gattService.getCharacteristic(SERIAL_WRITE_UUID);
        	if (chara == null) return false;
	    	
	    	byte[] buf = new byte[count];
	    	System.arraycopy(data, 0, buf, 0, count);
	    	
	    	chara.setValue(buf);
			return gatt.writeCharacteristic(chara);
    	}
    	
		return false;		
    }

    //set device info in format as "name | address"
	public boolean setDeviceInfo(String info) {
		// split takes a regular expression, so the bar is escaped. "a|b" gives name "a" and
		// address "b", and any spaces around the bar stay in the parts; input that splits into any
		// other number of parts returns false and leaves both fields unchanged.
		String[] infos = info.split("\\|");
		if (infos.length == 2) {
			deviceName = infos[0];
			deviceAddress = infos[1];
			return true;
		}

		return false;
	}
	
	public boolean isReady() {
        // Ready only after discovery has set gattService, not merely after connectGatt returned.
        return (gattService != null && gatt != null);
    }
	
	@Override
	public void open() {
        // Calling open on a ready link closes it and reports a failed connection result instead of
        // reconnecting.
        if (isReady()) {
        	close();
	        if(listener != null) listener.onConnectionResult(false);
        	return;
        } 
        
        // autoConnect is false, so the stack makes one direct attempt; progress arrives through
        // gattCallback, and only a null gatt or an exception is reported here as failure.
        try {
            //connect to the GATT server on the device
            gatt = bluetoothAdapter.getRemoteDevice(deviceAddress).connectGatt(context, false, gattCallback);
        } catch (Exception e) {
	        gatt = null;
        }
        
        if (gatt == null && listener != null) {
            listener.onConnectionResult(false);
        }
	}
	
	@Override
	public void close() {
        // Does nothing and reports nothing when there is no gatt. Exceptions from the teardown
        // calls are swallowed, so the fields are still cleared and onDisconnected still fires.
        if (gatt != null) {
        	try {
	        	gatt.discoverServices();
				gatt.close();
				gatt.disconnect();
        	} catch (Exception e) {
        		
        	}
            // Clearing gatt also stops the descriptor threads started in onServicesDiscovered from
            // reporting success.
            gatt = null;
            gattService = null;
	        if(listener != null) listener.onDisconnected();
        }
	}

	@Override
	protected void onDataReceived(int count, byte[] recvData) {
        // Bytes are passed on unchanged; without a dataHandler they are dropped.
        if (dataHandler != null) {
            dataHandler.onDataReceived(count, recvData);
        }
	}
	
	/**
	 * Builds the callback once per instance, so every reconnect reuses the same handlers and the
	 * flags they set.
	 */
	private void initCallback() {
		gattCallback = new BluetoothGattCallback() {
			@Override  
	        public void onConnectionStateChange(BluetoothGatt bluetoothGatt, int status, int newState) {  
	            // Any state other than connected, including a disconnect, tears the link down
	            // through close, which reports onDisconnected only if gatt was still set.
	            if (newState == BluetoothProfile.STATE_CONNECTED) {  
	                // Uses the gatt field rather than the parameter, so connectGatt must already
	                // have returned and stored it.
	                log("启动服务发现:" + gatt.discoverServices());  
	            } else {  
	                close();  
	            }  
	        }  
          
	        @Override  
	        public void onServicesDiscovered(BluetoothGatt bluetoothGatt, int status) {  
	            // A failed discovery reports failure but leaves the gatt connection open.
	            if (status != BluetoothGatt.GATT_SUCCESS) {  
	                log("服务发现失败，错误码为:" + status);  
                    if(listener != null) listener.onConnectionResult(false);
	                return;  
	            }  
	  
                log("成功发现服务, status=" + status);
                gattService = gatt.getService(DISTO_SERVICE_UUID);
                hasDistoService = (gattService != null);
                
                //check if it is serial transfering
                hasSerialService = false;
                // The serial service is searched only when the Disto service is missing, so at
                // most one flag is true.
                if(!hasDistoService) {
                    gattService = gatt.getService(SERIAL_SERVICE_UUID);
                    hasSerialService = (gattService != null);
                }
                
                //neither supported service was found
                if(!hasDistoService && !hasSerialService) {
                    log("BT device does not support the disto service!");
                    if(listener != null) listener.onConnectionResult(false);
                    return;
                }
                    
                if(!hasSerialService) characteristic = gattService.getCharacteristic(DISTO_CHAR_UUID);
                else characteristic = gattService.getCharacteristic(SERIAL_READ_UUID);

                BluetoothGattDescriptor descriptor;
                // Records whether the serial setup write was started; if it was,
                // onCharacteristicWrite continues the chain, otherwise the thread below writes the
                // descriptor.
                boolean charWriteIssued = false;
                if(!hasSerialService) {
                	// For Disto, notification is enabled locally here and the descriptor is later
                	// set to the indication value.
                	gatt.setCharacteristicNotification(characteristic, true);
                	descriptor = characteristic.getDescriptor(DESCRIPTOR_UUID);  
                } else {
                	// The serial read characteristic is first written with these two bytes, then
                	// local notification delivery is enabled. The remote side still needs its
                	// descriptor written once that write completes, or below if it could not start.
                	characteristic.setValue(new byte[]{0x06, 0x01});
                	charWriteIssued = gatt.writeCharacteristic(characteristic);
                	gatt.setCharacteristicNotification(characteristic, true);
                	// set Client Characteristic Configuration Descriptor to enable
                	descriptor = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
                }
                // Copied into a final local so the anonymous Runnables can capture it.
                final BluetoothGattDescriptor desc = descriptor;

                // The descriptor write runs on its own thread, or for the serial service from
                // onCharacteristicWrite once the characteristic write above completes. Success is reported as soon as the
                // write is issued, not when onDescriptorWrite confirms it. Nothing is reported if
                // close() cleared gatt in the meantime.
                if (hasDistoService) {
                	new Thread(new Runnable() {
                		public void run() {
                			desc.setValue(BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
                			if (gatt != null) {
                				gatt.writeDescriptor(desc);
                				log("writeDescriptor....");
                	            if(listener != null) listener.onConnectionResult(true);
                			}
                		}
                	}).start();
                } else if (!charWriteIssued) {
                	// Serial path when the setup write could not be started: the read
                	// characteristic's descriptor is set to notification directly.
                	new Thread(new Runnable() {
                		public void run() {
                			desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                			if (gatt != null) {
                				gatt.writeDescriptor(desc);
                				log("writeDescriptor....");
                	            if(listener != null) listener.onConnectionResult(true);
                			}
                		}
                	}).start();
                }
	        }  
              
	        @Override  
	        public void onCharacteristicWrite(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {			
	            if (status == BluetoothGatt.GATT_SUCCESS) {
	                log("写入成功" + new String(characteristic.getValue()));
	            }
	            // Only the serial setup write on the read characteristic continues the chain;
	            // writes made by write() stop after the log. Success is reported here whatever the
	            // status was.
	            if (hasSerialService && characteristic.getUuid().equals(SERIAL_READ_UUID)) {
	                BluetoothGattDescriptor desc = characteristic.getDescriptor(CLIENT_CONFIG_UUID);
	                desc.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
	                gatt.writeDescriptor(desc);
	                log("writeDescriptor....");
	                if(listener != null) listener.onConnectionResult(true);
	            }
	        }
	        
	        @Override
	        public void onCharacteristicRead(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic, int status ) {
	            // Only successful reads are passed on, with the value's full length as the count.
	            if (status == BluetoothGatt.GATT_SUCCESS) {
	            	byte[] data = characteristic.getValue();
	            	onDataReceived(data.length, data);
	            }
	        }	
	        
	        @Override
	        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
	        	log("有数据返回！");
	            // Each notification is passed on as the characteristic's current value and its
	            // full length.
	            byte[] data = characteristic.getValue();
	            onDataReceived(data.length, data);
	        }  
	        
	        @Override
	        public void onDescriptorWrite(BluetoothGatt bluetoothGatt,BluetoothGattDescriptor descriptor,int status) {
	        	log("描述符----写-----" + "state="+(status == BluetoothGatt.GATT_SUCCESS)+"   value="+new String(descriptor.getValue()) );
	        	// Reads the descriptor back so onDescriptorRead can log its stored value, except when
	        	// the serial chain below issues its own write.
	        	if(!hasSerialService || !descriptor.getCharacteristic().getUuid().equals(SERIAL_READ_UUID)) gatt.readDescriptor(descriptor);
                // For the serial service the chain goes on: once the read characteristic's
                // descriptor is written, the write characteristic gets notification enabled on its
                // own thread, and when that descriptor write completes serialWritePending is
                // cleared.
                if(hasSerialService) {
                	if(descriptor.getCharacteristic().getUuid().equals(SERIAL_WRITE_UUID)) {
                		serialWritePending = false;
                	} else if(descriptor.getCharacteristic().getUuid().equals(SERIAL_READ_UUID)) {
                        new Thread(new Runnable() {
                            public void run() {
                                // Uses the gatt field, not the callback's parameter.
                                BluetoothGattCharacteristic chara = gatt.getService(SERIAL_SERVICE_UUID).getCharacteristic(SERIAL_WRITE_UUID);
                                gatt.setCharacteristicNotification(chara, true);
                                BluetoothGattDescriptor des = chara.getDescriptor(CLIENT_CONFIG_UUID);
                                des.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                gatt.writeDescriptor(des);
                            }
                        }).start();	
                	}
                }
	        }
	        
	        @Override
	        public void onDescriptorRead(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
	        	log("描述符-----读----" + "status="+status);
	        	byte[] rb = descriptor.getValue();
                StringBuilder hexString = new StringBuilder(rb.length);

                // Each byte is appended through the two-digit hex pattern so the logged value can
                // be compared byte by byte.
                for (byte b : rb) {
                    hexString.append(Formats.format("%02x", b));
                }

                log("descriptor.value="+hexString.toString());
	        }
	        
	        @Override
	        public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {
	        	log("onReliableWriteCompleted");
	        }
	        
	        @Override
	        public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
	        	log("onReadRemoteRssi");
	        }
		};
	}
	
	/**
	 * All diagnostics go to the Android info log under a single tag.
	 */
	private void log(String msg) {
		Log.i("test", msg);
	}
}

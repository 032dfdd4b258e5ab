/*
 * Sends one e-mail over authenticated SMTP and reports the outcome to the calling activity.
 * onCreate reads every setting from intent extras, then sendMail builds the message and hands it
 * to SendMailTask. SendMailTask shows a progress dialog, sends on a background thread and records
 * any error text. When it finishes, finishWithResult returns that text, plus the attachment arrays
 * on success, and closes the activity. A build failure skips the task and closes the activity at
 * once with "Failed".
 */
package com.bratania.autoemail;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;

import com.bratania.cube.v4.R;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.activation.DataSource;
import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;

/**
 * Activity that sends a single e-mail over authenticated SMTP (AWS SES or Gmail)
 * and returns the outcome to the caller.
 */
public class AuthMailSender extends Activity
{
    /**
     * Only SERVICE_SES is tested in createSession, so any other value, not just SERVICE_GMAIL,
     * selects the Gmail settings.
     */
    public static int SERVICE_SES = 0, SERVICE_GMAIL = 1;
    
    private int service = SERVICE_SES;

    private int mode = 1;
    
    private String fromAddress = "";
    private String fromName = "";
    private String username = "";
    private String password = "";
    private String toAddress = ""; 
    private String subject = "";
    private String body = "";
    private String contentType = "";
    private String progressTitle = "";
    private String progressMessage = "";
    private String[] attachmentNames = null;
    private String[] attachmentPaths = null;
    
    private Multipart multipart = new MimeMultipart();
    private MimeBodyPart bodyPart = new MimeBodyPart();
    
	@Override 
    protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
        setContentView(R.layout.empty_sendmail_layout);
        
        Intent intent = this.getIntent();

        // Each setting is read from an extra keyed by a fixed identifier string, and a caller must
        // use the same keys. A missing string extra leaves its field null; a null body, for
        // example, makes buildMessage throw, and that ends in finishWithResult("Failed").
        service 		= intent.getIntExtra("{C82A9078-39D9-473C-9F66-A408A175BE17}", SERVICE_SES);
        mode            = intent.getIntExtra("{94DB8B3F-C9BE-4ECF-8BBB-DBB4E9D1620B}", 1);
        fromAddress 	= intent.getStringExtra("{E3E3EC16-8D4E-4D22-A08E-496836AFF8FD}");
        fromName 		= intent.getStringExtra("{1DFC01F4-303E-4936-8E33-FCABC11B2CC0}");
        username 		= intent.getStringExtra("{FDAF9472-1E46-45B3-AC85-7BFF0516FA0B}");
        password 		= intent.getStringExtra("{12C3FB7D-7CB9-499A-87C3-B46F82E80F21}");
        toAddress       = intent.getStringExtra("{028AE24C-9F0D-4F59-B3AC-C415F8EE0D35}");
        subject  		= intent.getStringExtra("{40C16CFC-4662-4BC1-B97A-32399C974F40}");
        body     		= intent.getStringExtra("{3111F5C5-99C6-4307-96D4-85ED4380B1D2}");
        contentType     = intent.getStringExtra("{674E4409-FE02-4AD0-81C2-EBDEC420C98D}");
        // An empty or missing content type falls back to plain text, so ByteArrayDataSource
        // normally never gets null here.
        if (contentType == null || contentType.isEmpty()) contentType = "text/plain";
        progressTitle   = intent.getStringExtra("{69A11157-B0F2-4238-8CEA-B390F4B8539C}");
        if (progressTitle == null || progressTitle.isEmpty()) progressTitle = "Please wait";
        progressMessage = intent.getStringExtra("{2B6BB590-9EB5-47D3-8A05-89D93DFA613C}");
        if (progressMessage == null || progressMessage.isEmpty()) progressMessage = "Sending mail";
        attachmentNames = intent.getStringArrayExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}");
        attachmentPaths = intent.getStringArrayExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}");
        // On success the activity stays open; it is closed later from SendMailTask.onSendDone.
        boolean ok = sendMail();
        if (!ok) finishWithResult("Failed");
    }
    
    /**
     * Builds the message and starts sending it in the background.
     *
     * @return	True if the message was built and the send task started, otherwise false
     */
    private boolean sendMail()
    {
    	boolean result = true;
    	Session session = createSession();
    	try {
    		// Any exception from building the message is caught in sendMail and turned into a
    		// false return. execute must be called on the main thread, which onCreate guarantees.
    		Message message = buildMessage(session);
    		// Start async task
    		new SendMailTask().execute(message);
    	} catch (Exception e) {
    		result = false;
    		e.printStackTrace();
    	}
    	return result;
    }

    /**
     * Creates the mail session for the selected SMTP service
     *
     * @return	a new Session object
     */
    private Session createSession()
    {
    	
        Properties props = new Properties();

        // Both services use SMTP authentication with STARTTLS on port 587 and differ only in host.
        if (service == SERVICE_SES) {
	        props.put("mail.smtp.auth", "true");
	        props.put("mail.smtp.starttls.enable", "true");
	        props.put("mail.smtp.host", "email-smtp.eu-west-1.amazonaws.com");
	        props.put("mail.smtp.port", "587"); 
       } else { // GMAIL
	        props.put("mail.smtp.auth", "true");
	        props.put("mail.smtp.starttls.enable", "true");
	        props.put("mail.smtp.host", "smtp.gmail.com");
	        props.put("mail.smtp.port", "587"); 
        }
        
        // The credentials are read from the fields when the session asks for them, so they must be
        // set before sending starts.
        Authenticator auth = new Authenticator() {		
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(username, password);
			};
		};
        Session session = Session.getInstance(props, auth);	
        
        return session;
    }

    /**
     * Builds the mail message
     *
     * @param 	session a MailSession instance
     * @return	a new Message object
     */
    private Message buildMessage(Session session) throws UnsupportedEncodingException, MessagingException
    {
    	// The body is encoded with the platform default charset and labelled with the caller's
    	// content type, for example "text/html", without any conversion.
    	DataSource fds = new ByteArrayDataSource(this.body.getBytes(), this.contentType);
   		DataHandler dataHandler = new DataHandler(fds);
        Message message = new MimeMessage(session);   
       	message.setFrom(new InternetAddress(this.fromAddress, this.fromName));
        // The recipient's display name is the address itself.
        message.addRecipient(Message.RecipientType.TO, new InternetAddress(this.toAddress, this.toAddress));
    	message.setSubject(this.subject);
    	message.setDataHandler(dataHandler);
    	
    	return message;
    }

    /**
     * Closes the activity and returns execution result
     *
     * @param 	errorMessage empty on success, otherwise the error text
     */
    private void finishWithResult(String errorMessage)
    {
        Intent result = new Intent();
        // The error text is always returned; an empty string is what signals success.
        result.putExtra("{09CD542A-C42B-4F5B-B4C8-8C511837E16E}", errorMessage);
        
        if (errorMessage.isEmpty()) {
		    // Attachment arrays are sent back only on success, and only when both were supplied.
		    if(attachmentNames != null && attachmentPaths != null) {
		    	result.putExtra("{03CD878C-11B9-4681-B61C-D3D4D11D0167}", attachmentNames);
		    	result.putExtra("{C521900E-13D4-4F2A-A0BC-0F5280F4E91B}", attachmentPaths);
		    }    	
        	setResult(RESULT_OK, result);
        } else {
        	setResult(RESULT_CANCELED, result);	
        }
        finish(); 
    }
    
    /** An AsyncTask class to send email without blocking the main thread  */
    public class SendMailTask extends AsyncTask<Message, Void, Void> 
    {
    	/**
    	 * Created in onPreExecute on the main thread and dismissed in onSendDone before the
    	 * activity finishes.
    	 */
    	private ProgressDialog progressDialog;
    	/**
    	 * Stays empty when sending succeeds. It is written on the background thread and read in
    	 * onPostExecute after the work completes.
    	 */
    	private String errorMessage = "";
    	
    	@Override
    	protected Void doInBackground(Message... messages) 
    	{
    		// Runs off the main thread because Transport.send performs blocking network I/O.
    		return sendMessage(messages);
    	}

        @Override
        protected void onPostExecute(Void result) 
        {
        	onSendDone(result);
        }

		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
	        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it while
	        // sending.
	        progressDialog = ProgressDialog.show(AuthMailSender.this
	        		, progressTitle, progressMessage, true, false);		
		}

	    protected void onSendDone(Void result)
	    {
	    	super.onPostExecute(result);
	    	progressDialog.dismiss();  
	        finishWithResult(this.errorMessage);
	    }

		protected Void sendMessage( Message... messages)
		{
    		try {
    			// Only the first message is sent. Any failure is replaced by a fixed message,
    			// which makes finishWithResult report RESULT_CANCELED.
    			Transport.send(messages[0]);
    		} catch (Exception e) {
    			e.printStackTrace();
    			errorMessage = "Registration failed. Check Internet connectivity.";
    		}
    		return null;
    	}
    }
        
	/** ByteArrayDataSource */
    public class ByteArrayDataSource implements DataSource 
    {
    	/**
    	 * getInputStream builds a new stream over this array each time, so the content can be read
    	 * more than once.
    	 */
    	private byte[] data;
        private String contentType;

        public ByteArrayDataSource(byte[] data, String contentType)
        {
        	this.data 		 = data;
        	this.contentType = contentType;
        }

        
        @Override
        public String getContentType() 
        {          
            String cType = this.contentType;
            if (cType == null) cType = "application/octet-stream";
        	return cType;
        }


        @Override
        public InputStream getInputStream() 
        {
            return new ByteArrayInputStream(data);
        }


        @Override
        public String getName() 
        {
            return "ByteArrayDataSource";
        }


        @Override
        public OutputStream getOutputStream() throws IOException 
        {
            // The source is read-only; writing through it always fails.
            throw new IOException("Not Supported");
        }
    }                                                                                                       
} // end of AuthMailSender

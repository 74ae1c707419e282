/*
 * Keeps a five-entry local high-score table and the player's name, email and country in one
 * delimited string in a record store, and shows a form for the score screens. The constructor
 * loads that string; if none exists, a zeroed table is written first. The flow is:
 * showScreen(INPUT) asks for name and email, the country picker follows, then
 * showScreen(SUBMITTING) sends the score over HTTP on a worker thread and then calls submitScore,
 * which merges the score into the local table and saves it. showScreen(GLOBAL2) fetches the global
 * list on another thread, parses it into the scores grid and shows it as GLOBAL1.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

/**
 * One instance serves every mode; the mode field records which screen is showing, so the OK and
 * Cancel buttons know what to do.
 */
public final class ScoreScreen extends Form implements CommandListener {
    
    Army_N40_128_160 midlet;

    /**
     * Static and shared by all load and save calls; closeStore closes it and sets it back to null.
     */
    static RecordStore store;
    /**
     * Set by both network threads and closed in the finally block of each.
     */
    HttpConnection connection;

    TextField nameField;
    TextField emailField;
    Command cancelCommand;
    Command okCommand;
    private Alert alert;

    // local players
    String rankLabels[] = {"A", "B", "C", "D", "E"};
    /**
     * Parallel arrays that insertScore keeps in descending score order; rankLabels[i] is the
     * holder of rankScores[i]. loadScores overwrites both from the stored string.
     */
    int rankScores[] = {0, 0, 0, 0, 0};

    String name;
    String email;
    String country;
    /**
     * Serialized form:
     * label@score/label*score~label^score(label)score!label#score%name&email$country+ with the
     * five entries in rank order.
     */
    String savedData = null;

    /////////////////////////////////////////
    //          Global Score list          //
    /////////////////////////////////////////
    private String[][] scores;

    //////////////////////////////////////
    //           CONSTRUCTOR           //
    ////////////////////////////////////
    ScoreScreen(final Army_N40_128_160 midlet) {
        // loadScores runs here, so name, email and country already hold their saved values when
        // the input form pre-fills its fields.
        super(" ");
        this.midlet = midlet;

        //load local score
        this.loadScores();

        // Built once and reused by every mode.
        cancelCommand = new Command("Cancel", Command.CANCEL, 1);
        okCommand = new Command("OK", Command.SCREEN, 1);
        alert = new Alert("Connection Failed");
        setCommandListener(this);
    }

    //////////////////////////////////////
    //          SHOW SCREEN            //
    ////////////////////////////////////
    // constant screen modes
    final static int LOCAL = 0;
    /**
     * SUBMITTING starts the online send, INPUT and SUBMITFLOW show the name and email form,
     * GLOBAL1 lists parsed global scores, and GLOBAL2 starts the global fetch.
     */
    final static int SUBMITTING = 1;
    final static int INPUT = 2;
    final static int GLOBAL1 = 3;
    final static int GLOBAL2 = 4;
    final static int SUBMITFLOW=5;

    /**
     * Read by commandAction to choose what OK and Cancel do.
     */
    int mode = LOCAL;

    /**
     * Switches this form to the given mode and makes it the current display. Form items already
     * appended are kept, so callers that need an empty form clear it first, as parseScores does
     * before showing GLOBAL1.
     */
    final void showScreen(final int mode) 
    {
    	// Takes the OK button away from every mode; only the INPUT and SUBMITFLOW branch adds it
    	// back.
    	this.removeCommand(okCommand);
        this.mode = mode;

        this.midlet.display.setCurrent(this);

        switch (mode) {

            case LOCAL:
            {
                this.setTitle("Global Scorecard");
                this.addCommand(cancelCommand);
                break;
            }

            case SUBMITTING:
            {
        	    this.submitOnline();
        	    break;
            }

            case INPUT:
            case SUBMITFLOW:
            {
             	 this.setTitle("Submit Your Score");

                 nameField = new TextField("Your name:", "", 15, TextField.ANY);
                 emailField = new TextField("Email:", "", 30, TextField.ANY);

                 // Pre-fills the fields with the values loaded from the record store or entered
                 // earlier.
                 nameField.setString(name);
                 emailField.setString(email);

                 this.addCommand(okCommand);
                 this.addCommand(cancelCommand);

                 this.append(nameField);
                 this.append(emailField);

                 break;

            }

            case GLOBAL1: 
            {
            	
                this.addCommand(cancelCommand);
                this.append("Top 10 scores\n");
                for (int i=0; i < 10; i++) {
                    // Rows with an empty name, or the literal text "null", are left out, so a list
                    // of fewer than ten entries shows only the filled rows.
                    if (scores[i][0].length() == 0 || (scores[i][0].equals("null"))) 
                    {
                        if (scores[i][0].length() == 0)
                        {
                        }
                    }
                    else {
                        this.append((i+1)+". "+scores[i][0]+" - "+scores[i][1]+"\n");
                    }
                }
                break;

            }

            case GLOBAL2: 
            {
                this.addCommand(cancelCommand);
                
                this.append("Please wait while retrieving online scores...");
                
                // The fetch runs on its own thread so the display keeps working while the HTTP
                // request blocks.
                new Thread() 
                {

                    public final void run() 
                    {                        
                        fetchGlobalScores();
                    }
                }.start();
                break;
            }
      }    	
    }
    
    
    /**
     * OK in INPUT mode goes on to the country picker, which later calls showScreen(SUBMITTING). OK
     * in SUBMITFLOW saves locally at once and keeps the country loaded earlier. Cancel in any mode
     * except SUBMITTING returns to the main screen and resumes the game.
     */
    public final void commandAction(final Command c,
            final Displayable s) {
        if (c == this.okCommand) {
            switch (mode) {

                case LOCAL: 
                    break;

                case INPUT:
                	// The picker is shown only when validateInput accepts the fields; otherwise
                	// the form stays as it is.
                	if(validateInput())
                	{
	               		 CountryPicker picker = new CountryPicker(midlet);
	                     picker.setImages(midlet.highlightTextImage, midlet.normalTextImage);
	                     this.midlet.display.setCurrent(picker);
                	}
                    break;
                
                case SUBMITFLOW:
                    if(validateInput())
                        this.submitScore();                     	
                    break;
            }
        } else if (c == cancelCommand) {

            switch (mode) {

                case LOCAL:
                case INPUT:
                case GLOBAL1:
                case GLOBAL2:
                case SUBMITFLOW:
                    this.midlet.display.setCurrent(this.midlet.mainScreen);

                    midlet.resume();
                    break;
            }
        }
    }
    
    /**
     * Only a non-empty name is required, and the email may be empty. The fields are copied into
     * name and email only on success, so a rejected entry leaves the earlier values untouched.
     */
    private boolean validateInput()
    {
    	boolean isValid=false;
    	 
        if(this.nameField.getString().length()!=0)
        {
        	 name=this.nameField.getString();
             email=this.emailField.getString();
             
    		isValid=true;
        }
        else
        {
        	     isValid = false;
        }
            
    	return isValid;
    }

    //////////////////////////////////////
    //          High Score Functions        //
    ////////////////////////////////////
    final void submitScore() {
       // The table is written back only when the score entered it. Either way, control returns to
       // the main screen.
       if (insertScore()) {

            // Delimiters must match the order loadScores searches for them, because each field is
            // found by the first occurrence of its delimiter.
            savedData = rankLabels[0] + "@" + rankScores[0] + "/" +
                    rankLabels[1] + "*" + rankScores[1] + "~" +
                    rankLabels[2] + "^" + rankScores[2] + "(" +
                    rankLabels[3] + ")" + rankScores[3] + "!" +
                    rankLabels[4] + "#" + rankScores[4] + "%" +
                    name + "&" + email + "$" + country + "+";


            // This overwrites record 1 of the store, which resetData created on the first run.
            this.saveRecord(savedData, "_Army");

        }
        this.midlet.display.setCurrent(this.midlet.mainScreen);
        midlet.resume();
    }

    /**
     * Carries the new score down the table: each time it beats an entry, the two swap and the
     * displaced entry is carried on. Example: scores {50,40,30,20,10}, new 35 → i=2 stores 35 and
     * carries 30, i=3 stores 30 and carries 20, i=4 stores 20 and drops 10, giving
     * {50,40,35,30,20}. The labels move the same way, with name as the new label.
     */
    private boolean insertScore() {
        boolean isHighscore = false;

        int s = midlet.score;
        String l = name;

        for (int i = 0; i < 5; i++) {
            // Strictly greater: a score equal to an entry goes below it, and a score equal to the
            // lowest entry is not inserted.
            if (rankScores[i] < s) {
                isHighscore = true;

                int temps = rankScores[i];
                rankScores[i] = s;
                s = temps;

                final String templ = rankLabels[i];
                rankLabels[i] = l;
                l = templ;
            }
        }

        return isHighscore;
    }

    /**
     * Sends name, score, email and country as query parameters on a worker thread. Spaces in the
     * name become underscores before encoding, and null fields are sent as the text "null".
     */
    private void submitOnline() {

        this.append("Please wait while retrieving online scores...");
        new Thread() 
        {

            public final void run() 
            {
                try {
                    String url = "http://www.acmemobile.example/backend/scoresubmission.asp"+
                            "?game=Army"+
                            "&name="+urlEncode(ScoreScreen.this.name.replace(' ','_'))+
                            "&score="+midlet.score+
                            "&series=N40"+
                            "&email="+urlEncode(ScoreScreen.this.email)+
                            "&country="+urlEncode(ScoreScreen.this.country);
                    connection = (HttpConnection) Connector.open(url);
                    // Reading the response code is what makes the request go out; the response
                    // body is never read.
                    connection.getResponseCode();

                    // The waiting message is cleared so the form is empty the next time it is
                    // shown.
                    while (size() > 0)
						delete(size() - 1);
                    
                    removeCommand(okCommand);
                    
                    midlet.resume();
                    midlet.display.setCurrent(midlet.mainScreen);
                    
                } catch (Exception ex) {
                    // On failure the message stays in the form, but the local save below still
                    // runs.
                    ex.printStackTrace();

                    while (size() >= 1) delete(size() - 1);
                    
                    append("Connection Failed\n");
                } finally {
                    try { connection.close(); } catch (Exception e) { }
                }
               
                // Runs after success and after failure alike, so the score always reaches the
                // local table and the display ends on the main screen.
                submitScore();
            }
        }.start();
    }

    // percent-encodes characters that would otherwise change the query string
    private static String urlEncode(final String s) {
        // Letters, digits, _ - . @ and every char from 0x80 up pass unchanged; any other char
        // becomes %XX. Example: a space (32) becomes %20, and a newline (10) becomes %0A, with the
        // zero added because its hex form has one digit.
        if (s == null) {
            return "null";
        }
        final StringBuffer out = new StringBuffer();
        for (int i = 0; i < s.length(); i++) {
            final char ch = s.charAt(i);
            if ((ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z') || (ch >= '0' && ch <= '9')
                    || ch == '_' || ch == '-' || ch == '.' || ch == '@' || ch >= 0x80) {
                out.append(ch);
            } else {
                out.append('%');
                if (ch < 16) out.append('0');
                out.append(Integer.toHexString(ch).toUpperCase());
            }
        }
        return out.toString();
    }

    // Saving RMS
    private void saveRecord(final String data, final String storeName) {
        // Writes the string as one writeUTF record into record 1 and closes the store. A failure
        // while encoding or storing is printed and the store closed; the earlier record stays as
        // it was.
        try {
            byte[] record;

            try {
                // assign the given strings to a byte array output stream
                final ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final DataOutputStream dos = new DataOutputStream(baos);

                dos.writeUTF(data);

                // finally, assign the record byte array the value of the byte array output stream
                record = baos.toByteArray();

                dos.close();

            } catch (IOException ioe) {
                throw new RecordStoreException();
            }

            store = RecordStore.openRecordStore(storeName, true);

            // set the specified record from the ranking database
            store.setRecord(1, record, 0, record.length);

            // close the record store
            this.closeStore();
        } catch (RecordStoreException e) {
            closeStore();
            System.out.println(e);
        }
    }

    /**
     * Appends a new record. In a newly created store it is record 1, the id that loadRecord and
     * saveRecord use.
     */
    private void createRecord(final String data, final String storeName) {
        final ByteArrayOutputStream baos = new ByteArrayOutputStream();
        final DataOutputStream dos = new DataOutputStream(baos);
        byte[] record;

        try {
            try {
                dos.writeUTF(data);
                record = baos.toByteArray();

                dos.close();
            } catch (IOException ioe) {
                throw new RecordStoreException();
            }

            store = RecordStore.openRecordStore(storeName, true);

            store.addRecord(record, 0, record.length);
            closeStore();

        } catch (RecordStoreException e) {
            closeStore();
            System.out.println(e);
        }
    }

    // loading
    private String loadRecord(final String storeName) {
        // Returns the string in record 1, or null when the store is empty, the read fails or the
        // store cannot be opened. The store is created if it does not exist and is always closed
        // before returning.
        String record = null;

        try {
            store = RecordStore.openRecordStore(storeName, true);

            if (store.getNumRecords() != 0) {
                final byte[] idData = store.getRecord(1);

                if (idData != null) {
                    try {
                        final ByteArrayInputStream bais = new ByteArrayInputStream(idData);
                        final DataInputStream dis = new DataInputStream(bais);

                        record = dis.readUTF();

                        dis.close();
                    } catch (IOException ioe) {
                    }
                }
            }

        } catch (RecordStoreException e) {
            System.out.println(e);
        }

        closeStore();

        return record;
    }

    /**
     * Close failures are ignored, and the field is cleared either way, so the next open starts
     * fresh.
     */
    private static void closeStore() {
        if (store != null) {
            try {
                store.closeRecordStore();
            } catch (RecordStoreException e) {
            }
            store = null;
        }
    }

    /**
     * If nothing is stored, resetData writes a zeroed table, which is then parsed like a stored
     * one. A parse failure is only printed and leaves the default arrays in place.
     */
    private void loadScores() {
        savedData = loadRecord("_Army");

        if (savedData == null || savedData.equals("")) {
            resetData();
        }

        try {
            // Each field lies between two fixed delimiters, found by their first occurrence.
            // Labels, name and email therefore must not contain @ / * ~ ^ ( ) ! # % & $ +, or the
            // later fields are cut at the wrong place.
            rankLabels[0] = savedData.substring(0, savedData.indexOf('@'));
            rankScores[0] = Integer.parseInt(savedData.substring(savedData.indexOf('@') + 1, savedData.indexOf('/')));

            rankLabels[1] = savedData.substring(savedData.indexOf('/') + 1, savedData.indexOf('*'));
            rankScores[1] = Integer.parseInt(savedData.substring(savedData.indexOf('*') + 1, savedData.indexOf('~')));

            rankLabels[2] = savedData.substring(savedData.indexOf('~') + 1, savedData.indexOf('^'));
            rankScores[2] = Integer.parseInt(savedData.substring(savedData.indexOf('^') + 1, savedData.indexOf('(')));

            rankLabels[3] = savedData.substring(savedData.indexOf('(') + 1, savedData.indexOf(')'));
            rankScores[3] = Integer.parseInt(savedData.substring(savedData.indexOf(')') + 1, savedData.indexOf('!')));

            rankLabels[4] = savedData.substring(savedData.indexOf('!') + 1, savedData.indexOf('#'));
            rankScores[4] = Integer.parseInt(savedData.substring(savedData.indexOf('#') + 1, savedData.indexOf('%')));

            name = savedData.substring(savedData.indexOf('%') + 1, savedData.indexOf('&'));
            email = savedData.substring(savedData.indexOf('&') + 1, savedData.indexOf('$'));
            // For the zeroed table, name, email and country all parse to empty strings.
            country = savedData.substring(savedData.indexOf('$') + 1, savedData.indexOf('+'));
            
        } catch (Exception ex) {
            System.out.println(ex);
        }
    }

    /**
     * Five zero scores labelled A to E and empty player fields, in the same layout that
     * submitScore writes.
     */
    private void resetData() {
        savedData =
                "A@" + 0 + "/" + "B" + "*" + 0 + "~" + "C" + "^" + 0 +
                "(" + "D" + ")" + 0 + "!" + "E" + "#" + 0 + "%" + "" + "&" + "" + "$" + "+";
        createRecord(savedData, "_Army");
    }

    /**
     * Downloads the top-ten list and hands it to parseScores. On any error it resumes the game,
     * shows the alert before the main screen and clears the form; the connection is closed in
     * every case.
     */
    public final void fetchGlobalScores() {
        try {
 
            scores = null;
            // Eleven rows give parseScores room for one row past the ten that GLOBAL1 displays.
            scores =  new String [11][2];

            String body = "";
            connection = (HttpConnection)Connector.open("http://www.acmemobile.example/backend/globalhighscore.asp"+
                    "?game=Army"+
                    "&series=N40"+
                    "&top="+10);
            InputStream in = connection.openInputStream();
            int length = (int)connection.getLength();
            connection.getResponseCode();
            int ch;
            // With a known length the body is read into a buffer of that size until it is full;
            // otherwise it is read byte by byte until end of stream. Each byte becomes one char,
            // so only single-byte text comes through unchanged.
            if (length > 0) {
                byte [] data = new byte[length];
                new DataInputStream(in).readFully(data);
                for(int i=0; i < data.length; i++)		                    
                    body = body + ((char)data[i]);
            }
            else {
                while((ch = in.read()) != -1) 
                    body = body + ((char)ch);
            }
            in.close();
            System.out.println(body);
            this.parseScores(body);

        } catch(Exception ex) {
            midlet.resume();
            midlet.display.setCurrent(this.alert, midlet.mainScreen);

	    while (size() > 0) { delete(size() - 1); }
            ex.printStackTrace();

        } finally {
            // Runs after both success and failure, so the connection is dropped before the next
            // fetch opens another.
            try {
                connection.close();
                connection = null;
                System.gc();
            } catch (Exception e) {
                 e.printStackTrace();
            }

        }
    }

    /**
     * Splits the body on "~~": fields alternate between name (column 0) and score (column 1), and
     * a new row starts after each score. Example: "Bob~~120~~Ann~~90" gives rows {Bob,120} and
     * {Ann,90}.
     */
    private void parseScores(String s) {
        try {
            int row = 0;
            int col = 0;

            // delete "waiting" message
            delete(0);

            // Delete(0) above removes the waiting message appended by GLOBAL2 before the fields
            // are filled.
            scores[row][col] = "";
            for (int i = 0; i < s.length(); i++)
            {
                // "~~" separates the name and score fields
                if ((s.charAt(i)=='~') && (s.charAt(i+1)=='~')) {
                    if (col == 1) { row++; col = 0; }
                    else col++;
                    scores[row][col] = "";
                    // Skips the second '~' of the separator.
                    i++;
                }
                else {
                    scores[row][col] = scores[row][col] + s.charAt(i);
                }
            }

            // The form is emptied so GLOBAL1 appends its list to a blank screen.
            while (size() > 0) {
                delete(size() - 1);
            }

            // display these scores
            showScreen(GLOBAL1);

        } catch(Exception ex) {
            ex.printStackTrace();
        }
    }
}

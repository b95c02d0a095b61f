/*
 * Builds a three-tab journal monitor: a key/value table of journal statistics, a table of
 * connections that hold locks and have written to the journal, and a graph with one bar of
 * block_number blocks per journal file plus a total bar. Each refresh runs two queries through
 * Model. append fills the statistics table, append2 fills the connection table, and append3 turns
 * the statistics into used and free block colours and marks the block where each listed connection
 * first wrote. The tables, models and bars are static fields, which View1 to View3 must create
 * before any append call fills them. Refreshes come from the buttons or from the Alarm2 wake-up,
 * and the isRefreshing flag makes the reload button, the checkpoint button and the timer skip
 * while another refresh is flagged.
 */
package dalravia.Monitor;

import dalravia.DbFrame;
import dalravia.DbaTabbedPane;
import dalravia.tableModel.BasicInfoTableModel;
import dalravia.tableModel.DalraViaAbstractTableModel;

import dbaut.DbaObject;
import dbaut.GuiUt;
import dbaut.alarm.Alarm2;
import dbaut.alarm.Sleeper;
import dbaut.comp.DbaButton;
import dbaut.comp.DbaPanel;
import dbaut.comp.ReflectionAction;
import dbaut.comp.ReflectionListSelection;
import dbaut.locale.LocaleManager;
import dbaut.resource.DBAImageResource;
import dbaut.resource.DBAResourceBundle;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.table.TableColumn;

/**
 * <p>Title: JournalStatus</p>
 * <p>Description: 標籤頁的View Model Control都在這裡處理
 * 還有做按鈕事件 Event Handling</p>
 */
public class JournalStatus extends DbaTabbedPane implements Sleeper {
	private static final long serialVersionUID = 1L;
	  
	/** The Title of resource */
  private DBAResourceBundle res = DBAResourceBundle.getDBAResourceBundle(
		  "jdbaproperties.dalravia.MonitorRes",
		  LocaleManager.getLocale());
  /**
   * Help ids, tab titles and panel names are indexed together: 0 is the statistics tab, 1 the
   * connection tab and 2 the graph tab.
   */
  private String[] helpids = {
    "status.info.page&IOstatus", "status.info.journalstatus","status.info.journalstatus"
  };
  private String[] titles = {
		  res.getTitle("JOURNAL_STATUS") , 
		  res.getTitle("JOURNAL_USER"), 
		  res.getTitle("JOURNAL_GRAPH")
   };
  private String[] names = {
    "PageAndIOPanel", "JournalPanel", "JournalPanel2"
  };
  /**
   * These components are static, so every instance shares them, and the static append2 and append3
   * can reach them without an instance.
   */
  private static DbaPanel panels = null;
  private static BasicInfoTableModel models = null;
  private static JournalStatusTableModel model1 = new JournalStatusTableModel();  
  private static DalraViaAbstractTableModel absModel = new DalraViaAbstractTableModel(model1);
  private static JTable table1 = new JTable(absModel);
  static { absModel.addMouseListenerToHeaderInTable(table1); }
  
  private Alarm2 clock = null;
  private boolean isRefreshing = false;
  /**
   * Number of coloured blocks in every bar, the total bar included; append3 also divides journal
   * sizes by it to get blocks per cell.
   */
  static int block_number = 50;  // bar的區塊數目
  ArrayList<JPanel> ArrayListPanel=null;
  static JFrame frame = null;
  static Bar[] bar = null;
  static Bar totalBar = null;
  int callCount=0;
  private JCheckBox  Auto_Refresh_Checkbox = new JCheckBox(res.getString("Auto_Refresh"));
  private JCheckBox  Auto_Refresh_Checkbox2 = new JCheckBox(res.getString("Auto_Refresh"));
  /**
   * Each button and checkbox names its handler as a string passed to ReflectionAction, so the
   * public handler method names below must match these strings exactly.
   */
  DbaButton ButtonReload = new DbaButton(new Dimension(120, 24), res.getString("JOURNAL_STATUS_GRAPH_BUTTON_REFRESH"), 'R', DBAImageResource.getResource(this.getClass(),"/jdbaimages/refresh.gif"), new ReflectionAction(this, "buttonReloadData"));
  DbaButton ButtonReload2 = new DbaButton(new Dimension(120, 24), res.getString("JOURNAL_STATUS_GRAPH_BUTTON_REFRESH"), 'R', DBAImageResource.getResource(this.getClass(),"/jdbaimages/refresh.gif"), new ReflectionAction(this, "buttonReloadData"));
  DbaButton ButtonDelete = new DbaButton(new Dimension(140, 24), res.getString("JOURNAL_STATUS_DELETE_CONNECTION"), 'D', null,new ReflectionAction(this, "buttonDelete"));
  DbaButton ButtonCheckPoint = new DbaButton(new Dimension(120, 24), res.getString("JOURNAL_STATUS_GRAPH_BUTTON_CHECKPOINT"), 'C', DBAImageResource.getResource(this.getClass(),"/jdbaimages/checkpoint.gif"), new ReflectionAction(this, "buttonCheckPoint"));
  /**
   * Sets both auto-refresh checkboxes from the stored setting, then builds the tabs, loads the
   * first data and starts the timer; any exception during setup is printed and the pane stays as
   * far as it got.
   */
  public JournalStatus() {
    Auto_Refresh_Checkbox.addActionListener(new ReflectionAction(this, "Auto_Refresh_Checkbox_actionPerformed"));
    Auto_Refresh_Checkbox2.addActionListener(new ReflectionAction(this, "Auto_Refresh_Checkbox_actionPerformed2"));    

    if (DbFrame.frame.px.getAutoRefresh()){
    	Auto_Refresh_Checkbox.setSelected(true);
    	Auto_Refresh_Checkbox2.setSelected(true);
    }  
    else {
    	Auto_Refresh_Checkbox.setSelected(false);
    	Auto_Refresh_Checkbox2.setSelected(false);
    } 

    try {
      Control("init");
    }
    catch (Exception e) {
    	e.printStackTrace();
    }
  }
  
  
  /**
   * The order matters: the views create the models, panels and bars that append, append2 and
   * append3 write into, and View3 needs the journal file count to know how many bars to build. The
   * timer starts last, so a wake-up never finds the components missing.
   */
  private void Control(String Ctype) throws Exception {
    if (Ctype == "init") {
      View1();
      View2();
      View3(getNUM_JOURNAL_FILE());
      
      // Shape 1 gives a map of INFO name to VALUE string; shape 2 gives a map of row number to the
      // list of column strings.
      HashMap<Object, Object> data = Model(1,1);
      HashMap<Object, Object> data2 = Model(2,2);
      append(data);
      append2(data2);
      append3(data,data2);
      
     
      clock = new Alarm2();
      clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
    }
  }
  

  /**
   * Replaces the statistics table rows with one row per map entry, showing the key through the
   * resource bundle as a label and the value beside it. HashMap iteration decides the row order,
   * so the order is not sorted.
   */
  private void append(HashMap data){
	  models.removeAll();
	  Object[] row = null;  
	    Map<Object, Object> map = data;
	    for (Map.Entry<Object, Object> entry : map.entrySet()) {
			 row=new Object[2];
			 row[0]=res.getString((String) entry.getKey());
	    	 row[1]=entry.getValue();	
	    	 models.addValue(row);
			}
	    panels.updateUI();
	}
  
  
  /**
   * Rebuilds the connection table; each map value is one result row as a list of six strings,
   * copied into an array the table model accepts.
   */
  private static void append2(HashMap data){   
	  model1.removeAll();
	  ArrayList row = null; 
	  Object[] rowValues = null;  
	    Map<Object, Object> map = data;
	    for (Map.Entry<Object, Object> entry : map.entrySet()) {
			 row=(ArrayList) entry.getValue();
			 rowValues = new Object[row.size()];
			 for(int i=0;i<row.size();i++){
				 rowValues[i]=row.get(i);
			 }
	    	 model1.addValue(rowValues);
			}
	    table1.updateUI();
	}
  
  /**
   * Converts the journal statistics into colours. First it works out, per file, the used block
   * range [start, end] by walking backward from the current file and block, then it paints each
   * file bar and the total bar, then it marks the holding connections. NUM_JOURNAL_FILE,
   * NUM_JOURNAL_BLOCKS and the derived block_size are divisors here.
   */
  private static void  append3(HashMap data,HashMap data2){
	  int NUM_JNL_BLK_WRITE =0;
	  int NUM_JNR_BLOCK_FREE =0;
	  int NUM_JOURNAL_FILE =0;
	  int CURRENT_JOURNAL_BN =0;
	  int CURRENT_JOURNAL_FN =0;
	  int NUM_JNL_BLK_READ =0;
	  int NUM_JOURNAL_BLOCKS =0;
	  int NUM_JNL_REC_WRITE =0;
	  float JOURNAL_FLUSH_RATE =0;
	  int NUM_JNL_FRC_WRITE =0;
	  Map<Object, Object> map = data;
	    for (Map.Entry<Object, Object> entry : map.entrySet()) {
	    	if(entry.getKey().toString().equals("NUM_JNL_BLK_WRITE")){
	    		NUM_JNL_BLK_WRITE = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JNR_BLOCK_FREE")){
	    		NUM_JNR_BLOCK_FREE = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JOURNAL_FILE")){
	    		NUM_JOURNAL_FILE = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("CURRENT_JOURNAL_BN")){
	    		CURRENT_JOURNAL_BN = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("CURRENT_JOURNAL_FN")){
	    		CURRENT_JOURNAL_FN = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JNL_BLK_READ")){
	    		NUM_JNL_BLK_READ = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JOURNAL_BLOCKS")){
	    		NUM_JOURNAL_BLOCKS = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JNL_REC_WRITE")){
	    		NUM_JNL_REC_WRITE = Integer.parseInt(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("JOURNAL_FLUSH_RATE")){
	    		JOURNAL_FLUSH_RATE = Float.parseFloat(entry.getValue().toString());
	    	}else if(entry.getKey().toString().equals("NUM_JNL_FRC_WRITE")){
	    		NUM_JNL_FRC_WRITE = Integer.parseInt(entry.getValue().toString());
	    	}
		}
	    // A failed statistics query gives an empty map and no file count to divide by; the bars
	    // keep what they show.
	    if (NUM_JOURNAL_FILE < 1) return;
	    
	    // Used blocks end at the current block, so the used run starts that many blocks before it.
	    // For example, with 1000 blocks, 700 free and current block 200, UseSize is 300 and
	    // StartOffset is -100, which means the run spills into earlier files.
	    int StartOffset = (CURRENT_JOURNAL_BN - (NUM_JOURNAL_BLOCKS - NUM_JNR_BLOCK_FREE)); 
	    int UseSize = (NUM_JOURNAL_BLOCKS - NUM_JNR_BLOCK_FREE); 
	    
	    // Journal blocks covered by one bar cell: 1000 blocks over 2 files and 50 cells gives 10
	    // blocks per cell.
	    int block_size = (NUM_JOURNAL_BLOCKS/NUM_JOURNAL_FILE)/block_number;
	    int offset = 0;
	    int draw = UseSize;
	    
	    
	    int[] start = new int[NUM_JOURNAL_FILE];
	    int[] end = new int[NUM_JOURNAL_FILE];
	    int[] start_add = new int[NUM_JOURNAL_FILE];
	    int[] end_add = new int[NUM_JOURNAL_FILE];
	    int[] LINE_ARR = new int[NUM_JOURNAL_FILE];
	    int FN;
	    
	    /*
	     *  計算使用區塊與未使用區塊
	     */
	    for(int i=0;i<NUM_JOURNAL_FILE;i++){
	    	// Clears this slot before filling, and records the visiting order newest first. With 2
	    	// files and the current file 1, LINE_ARR becomes {1, 0}; a negative file number wraps
	    	// to the end of the ring.
	    	start[offset]=0;
	    	end[offset]=0;	    	
	    	FN=CURRENT_JOURNAL_FN - i;
	    	if(FN<0){
	    		 LINE_ARR[offset++]=(NUM_JOURNAL_FILE+FN);
	    	}else{
	    		 LINE_ARR[offset++]=(FN);
	    	}	    	
	    }
	    	     
	    int line_size=0;
	    // The current file takes the part from StartOffset, or from 0 if that is negative, up to
	    // the current block. Each older file then takes a whole file while more than a file's
	    // worth remains, otherwise only its last draw blocks. Continuing the example: file 1 is
	    // used from 0 to 200, leaving draw 100, so file 0 is used from 400 to 500 and draw reaches
	    // 0.
	    for(int i=0;i<NUM_JOURNAL_FILE;i++){
	    	  offset = LINE_ARR[i];
	    	  line_size = block_size*(block_number);
	    	
		    if(offset==CURRENT_JOURNAL_FN ){				    
				    if((StartOffset)<=0){
				    	 start[offset]=0;
				    }else{
				    	 start[offset]=(StartOffset);
				    }			    
				    end[offset]=(CURRENT_JOURNAL_BN);					 
				    draw = draw -(end[offset]-start[offset]);				    	
			}else{				
				if (draw-line_size >0 ){
					 start[offset]=0;
				     end[offset]=line_size;
				 	 draw = draw -(end[offset]-start[offset]);
				}else if(draw>0){
					 start[offset]= line_size - draw;	
				     end[offset]=line_size;
				 	 draw = draw -(end[offset]-start[offset]);
				}			 				
			}
	    }
	    
	    // If blocks remain after every file has been visited, the used run has wrapped past the
	    // oldest file onto the tail of the current file, so that tail is stored as a second range
	    // in start_add and end_add.
	    if(draw>0){
			 start_add[CURRENT_JOURNAL_FN]= (line_size - draw) ;	
		     end_add[CURRENT_JOURNAL_FN]=line_size;
	    }
	    
	    // 總表資訊
	    int Block_of_total = NUM_JOURNAL_BLOCKS/block_number;

	    // Flags per total-bar cell, 1 for used. Block_of_total is journal blocks per total cell:
	    // 1000 / 50 = 20.
	    int isSetUsingColor = 0;
	    int[] setTotalColor = new int[block_number];
	    for(int k=0;k<block_number;k++){
	    	setTotalColor[k]=0;
	    }
	    
	    for(int i=0;i<start.length;i++){
	    	int journalSize = block_size*(block_number);
	    	
	    	// Places this file's ranges on the whole journal by adding i file lengths, then scales
	    	// to total cells. File 0 used from 400 to 500 maps to cells 20 to 25, and file 1 from
	    	// 0 to 200 maps to cells 25 to 35.
	    	int journalSize_start = (int) Math.floor((start[i]+(i*journalSize))/Block_of_total);
	    	int journalSize_end = (int) Math.floor((end[i]+(i*journalSize))/Block_of_total);
	    	int journalSize_start_add = (int) Math.floor((start_add[i]+(i*journalSize))/Block_of_total);
	    	int journalSize_end_add = (int) Math.floor((end_add[i]+(i*journalSize))/Block_of_total);
		    
		    // Cell j covers blocks from j*block_size, so a cell is marked used when its first
		    // block lies in either range. Empty ranges, where start equals end or end is 0, never
		    // colour anything.
		    for(int j=0;j<block_number;j++){ 			  
		    	 int temp=j*block_size;
		    	 isSetUsingColor = 0; 
		    	 if (start[i]<=temp &&  temp <=end[i]  && start[i]!=end[i] && end[i] !=0 ){
		        	 isSetUsingColor=1;	 
		         } 
		    	 
		         if (start_add[i]<=temp &&  temp <=end_add[i] && start_add[i]!=end_add[i] && end_add[i] !=0){
		        	 isSetUsingColor=1;		        	 
		         }  
		         
		         if(isSetUsingColor==1){ 
		        	 bar[i].setBlockUsingColor(j);
		         }else {
		        	 bar[i].setBlockFreeColor(j);
		         }
		      
		    }
		    // A range that starts inside cell 0 but after its first block misses the test above,
		    // so cell 0 is forced to the used colour here.
		    if( start[i]!=0 && start[i]<block_size){
		    	 bar[i].setBlockUsingColor(0);
		    }
		   
		   // 整理 總表資訊
		  for(int k=0;k<setTotalColor.length;k++){
			   // The lower bound is exclusive, so file 0 from cell 20 to cell 25 sets cells 21 to
			   // 25, and file 1 continues with cells 26 to 35.
			   if(k>journalSize_start&&k<=journalSize_end ){
				     setTotalColor[k]=1;
			   }else if (k>journalSize_start_add&&k<=journalSize_end_add){
				   setTotalColor[k]=1;
			   }
		   }	    	 
	      }
	    
	    // Only the total bar uses setTotalBlockFreeColor for free cells; the file bars use
	    // setBlockFreeColor.
	    for(int k=0;k<setTotalColor.length;k++){ 
		  if(setTotalColor[k]==1){
			  totalBar.setBlockUsingColor(k);
		  }else{	 
			 totalBar.setTotalBlockFreeColor(k);
		  }
	    }
	    // Each row of data2 is a holding connection. Column 2 is the file number of its first
	    // journal write and column 3 the block number, divided by block_size to give the cell:
	    // block 237 with 10 blocks per cell is cell 23. That cell is then painted with the holding
	    // colour on top of the used or free colour.
	    ArrayList row = null;
	    Map<Object, Object> mapTemp = data2;
	    for (Map.Entry<Object, Object> entry : mapTemp.entrySet()) {
			 row=(ArrayList) entry.getValue();		 	 
			 int file=Integer.parseInt((String) row.get(2));
			 int cell=Integer.parseInt((String) row.get(3)) /block_size;
			 bar[file].createBlockHoldingTooltip(cell, mapTemp, file, cell,block_size ,getCONNECTION_ID());
			 bar[file].setBlockHoldingColor(cell);				 
	    	
		}	    	
	  
  }
  
 
  
  /**
   * Builds the statistics tab: a plain JTable over the shared BasicInfoTableModel placed directly
   * in the panel, with no scroll pane.
   */
  private void View1() throws Exception{
    setName("StatusInfoTabbedPane");

    models = new BasicInfoTableModel();
    panels = new DbaPanel(DbFrame.helpres, helpids[0]);

    panels.setLayout(new BorderLayout());
    panels.setName(names[0]);

    JTable table = new JTable(models);
    panels.add(table);
    add(panels, titles[0]);
  }
  
  /**
   * Builds the connection tab around the shared table1, with single-row selection so the delete
   * button acts on one connection.
   */
  private void View2() throws Exception{
    JScrollPane jScrollPane1 = new JScrollPane();
    jScrollPane1.getViewport().add(table1, null);
    table1.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    table1.getSelectionModel().addListSelectionListener(
    	    new ReflectionListSelection(this, "table1_valueChanged"));

    DbaPanel updStatPanel =
      new DbaPanel(DbFrame.helpres, "updatestatistics.info");
    updStatPanel.setName("UpdateStatisticsPanel");
    updStatPanel.setLayout(new BorderLayout());
    updStatPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
    updStatPanel.add(jScrollPane1, BorderLayout.CENTER);
    
    JPanel buttonBar = new JPanel(new FlowLayout(FlowLayout.LEFT));
    buttonBar.setName("SessionInfoToolBar");
    buttonBar.add(ButtonReload2, null);
    buttonBar.add(ButtonDelete, null);
    JPanel buttonPanel = new JPanel(new BorderLayout());
    buttonPanel.add(buttonBar, BorderLayout.WEST);
    buttonPanel.add(Auto_Refresh_Checkbox2, BorderLayout.EAST);
    updStatPanel.add(buttonPanel, BorderLayout.NORTH);
    add(updStatPanel, titles[1]);
    
    // The six widths follow the six columns of the connection query. The call with null then
    // disables delete, because nothing is selected yet.
    initColumnSizes(table1);
    table1_valueChanged(null);
  }
  
  /**
   * Enables delete only while a row is selected; it does nothing while a refresh is flagged, since
   * rebuilding the model during a refresh also fires selection events.
   */
  public void table1_valueChanged(ListSelectionEvent e) {
	    if (isRefreshing){
	    	return;
	    }
	    if (table1.getSelectionModel().isSelectionEmpty()) {
	      ButtonDelete.setEnabled(false);
	    } else {
	      ButtonDelete.setEnabled(true);
	    }
	  }
   
  /**
   * Builds the graph tab. A grid of 11 rows holds the top bar of buttons and legend, the total
   * bar, then one row per journal file, each filled with that file's block components. Rows beyond
   * 11 are handled by GridLayout adding columns.
   */
  private void View3(int NUM_JOURNAL_FILE) throws Exception{
	  totalBar = new Bar(this,block_number); 
	  
	  JScrollPane jScrollPane1 = new JScrollPane();
	  JPanel panelMain = new JPanel(new GridLayout(11, 1, 5, 5));
	  panelMain.setPreferredSize(new Dimension(500,500));
	  
	  JPanel panelButton = new JPanel();
	  panelButton.setSize(new Dimension(10, 10));
	  panelButton.setLayout(new FlowLayout(FlowLayout.LEFT, 2, 2));
	  panelButton.add(ButtonReload);
	  panelButton.add(ButtonCheckPoint);
	  
	  JPanel panelAutoReload = new JPanel();
	  panelAutoReload.setSize(new Dimension(20, 10));	  
	  panelAutoReload.setLayout(new FlowLayout(FlowLayout.RIGHT,5, 5));
	  panelAutoReload.add(Auto_Refresh_Checkbox, BorderLayout.EAST);
	  
	  // 解釋資訊 begin
	  JPanel panelText = new JPanel();
	  
	  JPanel panelT1 = new JPanel();
	  JLabel labelT1 =  new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL1"));
	  // Each legend swatch uses one of the Bar colour constants, so its label text must describe
	  // that same state.
	  panelT1.setBackground(Bar.tjColor);
	  panelT1.add(labelT1);
	  JPanel panelT2 = new JPanel();
	  JLabel labelT2 =  new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL2"));
	  panelT2.setBackground(Bar.ijColor);
	  panelT2.add(labelT2);
	  
	  JPanel panelT3 = new JPanel();
	  JLabel labelT3 =  new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL3"));
	  panelT3.setBackground(Bar.juColor);
	  panelT3.add(labelT3);
	  
	  JPanel panelT4 = new JPanel();
	  JLabel labelT4 =  new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL4"));
	  panelT4.setBackground(Bar.jhColor);
	  panelT4.add(labelT4);	
	  
	  panelText.add(panelT1);
	  panelText.add(panelT2);
	  panelText.add(panelT3);
	  panelText.add(panelT4);
	  // 解釋資訊  end
	 
	  JPanel panelTop = new JPanel(new GridLayout(1, 3, 5, 5));
	  // Only the last setLayout takes effect, so panelTop lays out its three parts left to right.
	  panelTop.setLayout(new FlowLayout(FlowLayout.CENTER, 0, 0));	 
	  panelTop.setLayout(new BoxLayout(panelTop, BoxLayout.X_AXIS));	  
	  panelTop.add(panelButton);
	  panelTop.add(panelText);
	  panelTop.add(panelAutoReload);
	  	  
	  JPanel panelTotal = new JPanel();	 
	  panelTotal.setPreferredSize(new Dimension(0,24));
	  JLabel labelTotal = new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL5")+" :");
	  panelTotal.add(labelTotal);
	  
	  panelMain.add(panelTop);
	  panelMain.add(panelTotal);

	  for(int j=0;j<block_number;j++){	
		   panelTotal.add(totalBar.getBlock(j));		    
	  }
	  // The layout is set after the blocks are added, so the total cells line up in one horizontal
	  // row.
	  BoxLayout lo=new BoxLayout(panelTotal,BoxLayout.X_AXIS) ;
	  panelTotal.setLayout(lo);   
	  
	
	  // 生成跟
	  ArrayListPanel = new ArrayList<JPanel>();
	
	  for(int i=0;i<NUM_JOURNAL_FILE;i++){
		   JPanel panelJournal = new JPanel();
		   JLabel label = new JLabel(res.getTitle("JOURNAL_STATUS_GRAPH_LABEL6")+" "+i+" : ");
		   panelJournal.add(label);
		   ArrayListPanel.add(panelJournal);
		   panelMain.add( ArrayListPanel.get(i) );
	  }
	  // end 生成跟
	  // 生成block
	  bar = new Bar[NUM_JOURNAL_FILE];
	  for(int i=0;i<NUM_JOURNAL_FILE;i++){
		 
		   bar[i] = new Bar(this,block_number);		 
		    for(int j=0;j<block_number;j++){			    
		    	   ArrayListPanel.get(i).add(bar[i].getBlock(j));
		    }
		    BoxLayout lo2=new BoxLayout(ArrayListPanel.get(i),BoxLayout.X_AXIS) ;
		    ArrayListPanel.get(i).setLayout(lo2);
	  }
	 
	  // end 生成block
	  jScrollPane1.getViewport().add(panelMain, null);
	  
	  DbaPanel updStatPanel =
	      new DbaPanel(DbFrame.helpres, "updatestatistics.info");
	    updStatPanel.setName("UpdateStatisticsPanel");
	    updStatPanel.setLayout(new GridLayout(2, 1, 5, 5));
	    updStatPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
	    updStatPanel.add(jScrollPane1, BorderLayout.CENTER);
	    add(updStatPanel, titles[2]);	    
  }
 
  /**
   * Called by Alarm2 when the interval ends. While a refresh is flagged it only re-arms. Otherwise
   * it reloads and re-arms only if the tab is showing and auto-refresh is on; if not, no new alarm
   * is set, and polling resumes only when a checkbox handler turns auto-refresh on and calls
   * setAlarm.
   */
  @Override
  public synchronized void wakeUp() {  
	 
	    if (isRefreshing) {
	    	clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
	    	return;
	    }

	    if (isShowing() && DbFrame.frame.px.getAutoRefresh()) {
	      isRefreshing = true;
	      reloadData();
	      isRefreshing = false;
	      clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
	    }

	   
	  }
  
  /**
   * Stores the checkbox state as setting 3, then reads the setting back and copies it to both
   * checkboxes, so the graph tab and the connection tab always agree; turning it on also restarts
   * the timer.
   */
  public void Auto_Refresh_Checkbox_actionPerformed(ActionEvent e) {
    if (Auto_Refresh_Checkbox.isSelected()){
    	DbFrame.frame.px.updateVariables(3, "true");
    }else{
    	DbFrame.frame.px.updateVariables(3, "false");
    }
    
    if (DbFrame.frame.px.getAutoRefresh()){
      clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
      Auto_Refresh_Checkbox.setSelected(true);
      Auto_Refresh_Checkbox2.setSelected(true);
    }else{
      Auto_Refresh_Checkbox.setSelected(false);
      Auto_Refresh_Checkbox2.setSelected(false);
    }
  }
  
  /**
   * Same as the handler above, driven by the connection-tab checkbox.
   */
  public void Auto_Refresh_Checkbox_actionPerformed2(ActionEvent e) {
	    if (Auto_Refresh_Checkbox2.isSelected()){
	    	DbFrame.frame.px.updateVariables(3, "true");
	    }else{
	    	DbFrame.frame.px.updateVariables(3, "false");
	    }
	    
	    if (DbFrame.frame.px.getAutoRefresh()){
	      clock.setAlarm(this, DbFrame.frame.px.getAutoRefreshTime());
	      Auto_Refresh_Checkbox.setSelected(true);
	      Auto_Refresh_Checkbox2.setSelected(true);
	    }else{
	      Auto_Refresh_Checkbox.setSelected(false);
	      Auto_Refresh_Checkbox2.setSelected(false);
	    }
	  }
  
  /**
   * The JournalAction constructor itself runs the checkpoint, shows the success dialog and
   * reloads. The flag makes the timer and selection handler skip during that work.
   */
  public void buttonCheckPoint(ActionEvent e) {
	  if (isRefreshing) {
	      return;
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    isRefreshing = true;
	    new JournalAction(1,0);
	    isRefreshing = false;
	    setCursor(Cursor.getDefaultCursor());
  }
  
  /**
   * Manual refresh; the flag keeps the timer wake-up from starting a second reload while this one
   * runs.
   */
  public void buttonReloadData(ActionEvent e) {	    
	  	if (isRefreshing) {
			System.out.println("It's refreshing already.");
			return;
	    }
	    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	    isRefreshing = true;
	    reloadData();
	    isRefreshing = false;
	    setCursor(Cursor.getDefaultCursor());
	  }
  
  /**
   * Column 1 of the connection table holds CONNECTION_ID cast to text, so it is parsed back to an
   * int for the kill statement. The action reloads the table, after which the old row may be past
   * the end, so the selection is cleared and the delete button state recomputed.
   */
  public void buttonDelete(ActionEvent e) {
	 
	  setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	  int row = table1.getSelectedRow();	 
	  if (row >= 0 && row < table1.getRowCount()) {
		  String connectionid = (String) model1.getValueAt(row, 1);
		  new JournalAction(2,Integer.parseInt(connectionid));
		  if (row >= table1.getRowCount()) {
		  	table1.getSelectionModel().clearSelection();
		  }
		  table1_valueChanged(null);
	  }
	  setCursor(Cursor.getDefaultCursor());	 
  }
  
  /**
   * The same two queries and three fills as at start-up; the bars are reused, so the file count
   * read at start-up still decides how many bars exist.
   */
  private void reloadData(){
	  HashMap<Object, Object> data = Model(1,1);
	  HashMap<Object, Object> data2 = Model(2,2);
	  append(data);
	  append2(data2);
	  append3(data,data2);
	  
  }
  
  /**
   * Reads the journal file count from SYSINFO; if the query fails it returns 0, and View3 then
   * builds no file bars.
   */
  private static int getNUM_JOURNAL_FILE(){
	  Statement stmt = null;
	  ResultSet rs = null;
	  String query="select VALUE from SYSINFO where INFO = 'NUM_JOURNAL_FILE';";
	  int NUM_JOURNAL_FILE=0;
	  try{
			stmt= DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
			  rs = stmt.executeQuery(query); 
			  rs.next();
			  NUM_JOURNAL_FILE = Integer.parseInt(rs.getString(1));
			
				rs.close();
				stmt.close();
				rs=null;
				stmt= null;		
	  }catch(SQLException ex){
		  DbaObject.close(rs);
		  DbaObject.close(stmt);
	  }	
	  
	  return NUM_JOURNAL_FILE;
  }
  
  /**
   * Returns the connection id from the first SYSCONINFO row, or 0 if the query fails; append3
   * passes it to every holding block it creates.
   */
  private static int getCONNECTION_ID(){
	 
	  Statement stmt = null;
	  ResultSet rs = null;
	  String query="SELECT CONNECTION_ID FROM SYSCONINFO";
	  int CONNECTION_ID=0;
	  try{
			stmt = DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
			rs = stmt.executeQuery(query); 
			rs.next();
			CONNECTION_ID = Integer.parseInt(rs.getString(1));
		  
			rs.close();
			stmt.close();
			rs=null;
			stmt= null;		
	  }catch(SQLException ex){
		  DbaObject.close(rs);
		  DbaObject.close(stmt);
	  }	
	  
	  return CONNECTION_ID;
  }
  
  
  /**
   * SqlType picks the query: 1 reads journal statistics whose ID starts with 02, and 2 reads users
   * holding locks with a non-zero first journal block. arrayType picks the map shape described at
   * Control. Row keys for shape 2 are Integer counters from 0, and on an SQLException the rows
   * read so far are returned, possibly none.
   */
  private static HashMap<Object, Object> Model(int SqlType,int arrayType ) {
    Statement stmt = null;
    ResultSet rs = null;
    HashMap<Object, Object> dataHashMap = new HashMap<Object, Object>();	
	String query ="";
	ArrayList<Object> row = null;
	try {
		switch(SqlType) {
	  		case 1:
	  			 query = "select  INFO,VALUE from SYSINFO  where ID like '02%'";	
		 	break;
		 	case 2:
		 		 query="select USER_NAME,cast(CONNECTION_ID as varchar(10)), cast(FIRST_W_JNR_FN as varchar(10)), cast(FIRST_W_JNR_BN as varchar(10)),TIME_OF_SQL_CMD, CAST(SQL_CMD as char(100)) from SYSUSER where CONNECTION_ID in (select HOLD_LK_CONNECTION from SYSLOCK) and FIRST_W_JNR_BN <> 0 ;" ; 
		 	break;
		 	default:
		 	break;
       	}
		
      stmt= DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
      rs = stmt.executeQuery(query);
      int columnCounter = rs.getMetaData().getColumnCount();
      int count=0;
      while(rs.next()) {
    	  if(arrayType==1){
    		  dataHashMap.put(rs.getString(1), rs.getString(2));
    	  }else if(arrayType==2){
        	  row=new ArrayList<Object>();
        	  for(int i =0 ;i<columnCounter;i++){
        		  row.add(rs.getString(i+1));
        	  }
        	  
        	  dataHashMap.put(count,row); 
    	  }
        count++;      
      }
       
		rs.close();
		stmt.close();
		rs=null;
		stmt= null;
		
    }catch(SQLException ex){
    	DbaObject.close(rs);
    	DbaObject.close(stmt);
    }	
    
    return dataHashMap;
    
  }
  
  /**
   * 動作
   * @param type 動作類型
   * @param arg  連線ID
   */
  public class JournalAction {
	 /**
	  * type 1 runs a checkpoint and type 2 kills the connection given by arg; other values do
	  * nothing. The statement runs from the constructor, so creating the object performs the
	  * action.
	  */
	 int type ;
	 int arg;
  	 public JournalAction( int type , int arg){
		  this.type =type;
  		  this.arg = arg;
 		  this.query();
  	}
  	 
  	public void query() {
  	  	Statement stmt = null;
  		String query = "";
  		try {
  			switch(type){
	  			case 1 :
	  				// CheckPoint
	  				query = "checkpoint";
	  				stmt= DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
	  				stmt.executeQuery(query);
	  				stmt.close();
	  				// The dialog and the reload run only after the statement returns; an
	  				// SQLException skips both and shows the error instead.
	  				GuiUt.showSuccessDlg(DbFrame.frame,res.getString("JOURNAL_STATUS_CHECKPOINT"),
	  				              null);
	  				reloadData();
	  			break;
	  			case 2 :
	  				// KillConnid
	  				query = "kill connection "+arg+"";
	  				stmt= DbFrame.conn_DatabaseConnection.getDbConnection().createStatement();
	  				stmt.executeQuery(query);
	  				stmt.close();
	  				GuiUt.showSuccessDlg(DbFrame.frame,
	  						res.getString("JOURNAL_STATUS_SUCCESS_DELETE_CONNECTION")+" "+arg,
	        	              null);
	  				reloadData();
	  			break;
	  			default:
	  			break;
	  		}
  			stmt= null;
  		}  catch(SQLException ex){
  			DbaObject.close(stmt);
  			GuiUt.showSQLException(DbFrame.frame, null, ex);
  		}
  	}
  
  }

  
  /**
   * Prints a warning when the file count is below 1 or the block count is not positive, the two
   * values append3 divides by.
   */
  private void ModelTest(HashMap data){
	 
	    Map<Object, Object> map = data;
	    for (Map.Entry<Object, Object> entry : map.entrySet()) {
	    	if(entry.getKey().toString().equals("NUM_JOURNAL_FILE")){
	    		if(Integer.parseInt(entry.getValue().toString())<1)
	    			System.out.println(" NUM_JOURNAL_FILE must >  1 \\r\\n");
	    	}
	    	if(entry.getKey().toString().equals("NUM_JOURNAL_BLOCKS")){
	    		if( Integer.parseInt(entry.getValue().toString())<=0)
	    			System.out.println(" NUM_JOURNAL_BLOCKS cannot be 0  \\r\\n");
	    	}
	    }
	  
	    
  }

  /*
   * 調整欄位寬
   */
  private void initColumnSizes(JTable table) {
      // Index i sets the preferred width of column i, so the table must have at least six columns.
      TableColumn column = null;
      int[] sizes = {50, 50, 50, 50, 100, 300};
    
      for (int i = 0; i < sizes.length; i++) {
          column = table.getColumnModel().getColumn(i);
          column.setPreferredWidth(sizes[i]);
      }
  }
  
}

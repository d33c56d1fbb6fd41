/*
 * Shows an indoor map driven by the shared BeaconManager, lets the user pick start and end places
 * and runs a simulated walk along the route between them. onCreate wires the views, registers this
 * activity as the manager's event listener, initialises the manager, fills the floor list and
 * opens a floor, loads the place list, then reads the intent extras and hands them to
 * initRouteInputs. startNavigation checks the chosen places, turns index -1 into the user's node
 * and -2 into an exit node, fetches the course and starts navigation once the floor dialog closes
 * with result 0. The manager's callbacks then update the route label, turn icon and floor
 * selection. Back, onStop, arrival and the navigation button each reset the navigation UI.
 */
package com.module.absmap;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.cytaren.cloudcorelibrary.BeaconManager;
import com.cytaren.cloudcorelibrary.CommonUtil;
import com.cytaren.cloudcorelibrary.OneMap;
import com.cytaren.cloudcorelibrary.OneNode;
import com.cytaren.cloudcorelibrary.bean.Spot_data;

import app.beacon.BeaconHelper;
import bc.BluetoothState;
import com.melvirio.mcare.uemc.R;
import mapui.FloorListAdapter;
import mapui.MapFloorComparator;
import mapui.PlaceItem;
import mapui.PlaceSearchAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

/**
 * Receives the BeaconManager callbacks below once onCreate calls setOnBeaconEventListener(this).
 */
public class AbsMapActivity extends Activity implements BeaconManager.BeaconEventListener  {
	
	static boolean sharedFlag = false;
	
	/**
	 * Null until onCreate fetches the shared instance, which is why onBackPressed and onStop check
	 * it before use.
	 */
	BeaconManager beaconManager = null;
	
	/**
	 * Filled by loadPlaces; initRouteInputs scans it to turn a node index from the intent into a
	 * name.
	 */
	private Vector<OneNode> nodeList;
	
	////////////////////
	int startNodeIdx;
	/**
	 * Both come from the intent; -1 stands for the user's own position and, for the end only, -2
	 * for an exit node resolved in startNavigation.
	 */
	int endNodeIdx;
	
	/**
	 * startNavigation accepts this only while its name still equals the text in startInput.
	 */
	PlaceItem startPlace;	//시작 PlaceItem
	PlaceItem endPlace;		//도착 PlaceItem
	
	ImageView mapImageView = null;
	ImageView myPosButton = null;
	
	Button naviButton = null;
	Button routeButton = null;
	Button placeholderButton = null;
	Button speedButton = null;
	
	ToggleButton rotateToggle = null;
	
	ListView floorListView = null;
	FloorListAdapter floorAdapter = null;
	
	TextView routeLabel = null;
	
	LinearLayout naviLayout = null;
	ImageView turnIconView = null;
	TextView naviMentView = null;
	
	ToggleButton oldModeToggle = null;
	
	LinearLayout loadingLayout = null;
	
	
	////////////////////////////////////////////////////
	//출발지/도착지 자동 완성 입력
	AutoCompleteTextView startInput = null;
	AutoCompleteTextView endInput = null;
	/**
	 * Entry 0 is the own-position item with index -1, followed by one item per node. One adapter
	 * serves both inputs from this list.
	 */
	private List<PlaceItem> placeList = new ArrayList<PlaceItem>(); 
	PlaceSearchAdapter placeAdapter = null;
	
	boolean active = true;
	
	/**
	 * Either name can be null, because getStringExtra returns null when the extra is absent.
	 */
	String startName = "";
	String endName = "";
	/**
	 * isRunMode starts navigation without a tap once the inputs are set, and isExitMode forces an
	 * own-position to exit route.
	 */
	boolean isRunMode = false;
	boolean isExitMode = false;
	
	/**
	 * Must run after beaconManager.init and before placeAdapter is built on placeList. On
	 * CloneNotSupportedException only the stack trace is printed.
	 */
	private void loadPlaces() {
		try { 
			nodeList = beaconManager.searchKwd("");
			placeList.add(new PlaceItem(-1, "현위치"));
			for (int i = 0; i < nodeList.size(); i++) {
				placeList.add(new PlaceItem(nodeList.get(i).nidx, nodeList.get(i).name));
			}
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Pieces of the route label. Each keeps its last value when onNaviMent finds no plain node to
	 * replace it.
	 */
	String currentNodeName = "";
	String nextNodeName = "";
	
	/**
	 * Exit mode fixes the route to own position then exit, and always waits for a position fix.
	 * Otherwise each side is chosen the same way. An empty name, or one holding the own-position
	 * label, falls back to the node index. Any other name is uppercased and matched against
	 * placeList. For example, startname "b101" sets the text "B101", and startPlace is set only if
	 * placeList holds "B101". With no match startPlace stays null, and startNavigation later asks
	 * the user to choose.
	 */
	public void initRouteInputs() {
		if(isExitMode) {
			isRunMode = true;
			
			startNodeIdx = -1;
			startName = "현위치";
			
			endNodeIdx = -2;
			endName = "비상탈출구";
			
			startPlace = new PlaceItem(-1, "현위치");
			endPlace = new PlaceItem(-2, "비상탈출구");
			
			startInput.setText("현위치");
			endInput.setText("비상탈출구");
			
			loadingLayout.setVisibility(View.VISIBLE);
			waitHandler.sendEmptyMessage(0);
		} else {
			// Example: startname absent and startnode 5 means the own-position branch is skipped
			// and nodeList is searched for nidx 5. If nothing matches, the input and startPlace
			// stay unchanged.
			if(startName== null || startName.length() <= 0 || startName.contains("현위치")) { 
				if(startNodeIdx == -1) {
					startInput.setText("현위치");
					startPlace = new PlaceItem(-1, "현위치");
				} else {
					if(startName== null || !startName.contains("현위치")) { 
						if(startNodeIdx >= 0) {
							for(int i=0;i<nodeList.size(); i++) {
								if(nodeList.get(i).nidx==startNodeIdx) {
									startPlace = new PlaceItem(nodeList.get(i).nidx, nodeList.get(i).name);
									startInput.setText(nodeList.get(i).name);
									break;
								}
							}
						} 
					} else {
						startInput.setText("현위치");
						startPlace = new PlaceItem(-1, "현위치");
					}
				}
			} else {
				startInput.setText(startName.toUpperCase());
				for(int i=0; i<placeList.size(); i++) {
					if(placeList.get(i).name.equals(startName.toUpperCase())) {
						startPlace = new PlaceItem(placeList.get(i).index, placeList.get(i).name);
						startInput.setText(placeList.get(i).name);
						break;
					}
				}
			}
			
			if(endName== null || endName.length() <= 0 || endName.contains("현위치")) { 
				if(endNodeIdx == -1) {
					endInput.setText("현위치");
					endPlace = new PlaceItem(-1, "현위치");
				} else {
					if(endName== null || !endName.contains("현위치")) { 
						if(endNodeIdx >= 0) {
							for(int i=0;i<nodeList.size(); i++) {
								if(nodeList.get(i).nidx==endNodeIdx) {
									endPlace = new PlaceItem(nodeList.get(i).nidx, nodeList.get(i).name);
									endInput.setText(nodeList.get(i).name);
									break;
								}
							}
						} 
					} else {
						endInput.setText("현위치");
						endPlace = new PlaceItem(-1, "현위치");
					}
				}
			} else {
				endInput.setText(endName.toUpperCase());
				for(int i=0; i<placeList.size(); i++) {
					if(placeList.get(i).name.equals(endName.toUpperCase())) {
						endPlace = new PlaceItem(placeList.get(i).index, placeList.get(i).name);
						endInput.setText(placeList.get(i).name);
						break;
					}
				}
			}
			
			// If either side depends on the user's position, a fix is awaited first. Otherwise
			// navigation starts at once.
			if(isRunMode) {
				if(endNodeIdx==-1 || startNodeIdx==-1 ||
						(endName != null && endName.contains("현위치")) || (startName != null && startName.contains("현위치"))) {
					loadingLayout.setVisibility(View.VISIBLE);
					waitHandler.sendEmptyMessage(0);
				} else {
					startNavigation();
				}
			}
		}
	}
	
	/**
	 * Number of one-second polls made since the wait began.
	 */
	int waitCount = 0;
	//현 위치를 최대 10초 기다린 뒤 경로 안내를 시작
	Handler waitHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch(msg.what) {
			case 0:
				waitCount = 0;
				sendEmptyMessageDelayed(100, 1000);
				break;
			case 100:
				if(beaconManager.getInitState()==false) {
					if(++waitCount<10) {
						sendEmptyMessageDelayed(100, 1000);
					} else {
						loadingLayout.setVisibility(View.GONE);
						startNavigation();
					}
				} else {
					loadingLayout.setVisibility(View.GONE);
					startNavigation();
				}
				break;
			}
		}
	};
	
	/**
	 * Acts as a toggle. In navigation mode it ends navigation. Otherwise it checks the choices and
	 * opens the floor dialog.
	 */
	public void startNavigation() {
		if(beaconManager.isNaviMode()) {
			naviButton.setText("모의주행");
			naviLayout.setVisibility(View.GONE);
			routeLabel.setVisibility(View.GONE);
			beaconManager.RestoreView();
		} else {
			try {
				String sname = startInput.getText().toString();
				String ename = endInput.getText().toString();
				
				////////////////////////////////////////////////////////////////////////
				if(startPlace==null || !startPlace.name.equals(sname)) {
					CommonUtil.MessageBox(this, "시작위치를 선택해 주세요");
					return;
				}
				
				if(endPlace==null || !endPlace.name.equals(ename)) {
					CommonUtil.MessageBox(this, "도착위치를 선택해 주세요");
					return;
				}
				
				Log.d("1234", startPlace.index+" "+endPlace.index);
				
				// This also rejects a route where both sides are the own-position item (-1 and
				// -1).
				if(startPlace.index == endPlace.index ) {
					CommonUtil.MessageBox(this, "출발 위치와 도착위치가 같습니다.");
					return;
				}
				
				CommonUtil.HideKeyboard(this, startInput);
				
				int p1idx = startPlace.index;					// 출발 스팟 
				int p2idx = endPlace.index;						// 도착 스팟
				
				// Only the side that is -1 is swapped for getMyNodeIdx(), and only once the
				// manager has a position fix.
				if(p1idx==-1 || p2idx==-1) {
					if(beaconManager.getInitState()==true) {
						p1idx = startPlace.index;
						if(p1idx==-1) {
							p1idx = beaconManager.getMyNodeIdx();
							p2idx = endPlace.index; 
						} else {
							p2idx = beaconManager.getMyNodeIdx();
						}
					} else {
						Toast.makeText(this, "현 위치를 못잡았습니다.", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				
				// Resolved after the start is final, because ExitNodeIndex takes the start node as
				// its input.
				if(p2idx==-2) {
					p2idx = beaconManager.ExitNodeIndex(p1idx);
				}
				
				// Final copies, so the dismiss listener can capture them.
				final int startNode = p1idx;
				final int endNode = p2idx;
				
				// The dialog gets the course and the manager. Navigation starts only when it
				// closes with result 0; any other result leaves the screen unchanged.
				FloorPickerDialog dlg = new FloorPickerDialog(this);
				dlg.paths = beaconManager.getCourse(p1idx, p2idx);
				for(int i=0;i<dlg.paths.size(); i++) {
					Log.d("1234", "mapid:"+dlg.paths.get(i).mapid);
					for(int j=0;j< dlg.paths.get(i).onepath.size(); j++) {
						Log.d("1234", "path:"+dlg.paths.get(i).onepath.get(j));
					}
					Log.d("1234", "=====================================");
				}
				dlg.beaconManager = beaconManager;
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						if(((FloorPickerDialog) dialog).result == 0) {
							// Seeds the label's first half before any navigation message arrives.
							currentNodeName = startPlace.name;
							
							naviButton.setText("모의주행\n종료");
							naviLayout.setVisibility(View.VISIBLE);
							routeLabel.setVisibility(View.VISIBLE);
							beaconManager.StartNevi(startNode, endNode );
						}
					}
				});
				dlg.show();
			} catch(Exception e) {
				CommonUtil.MessageBox(this, "도착위치 또는 검색위치가 잘못되었습니다.");
				Log.d("1234", "error:"+e.toString());
				
				naviButton.setText("모의주행");
				naviLayout.setVisibility(View.GONE);
				routeLabel.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * While navigating, back ends navigation instead of leaving the screen.
	 */
	@Override
	public void onBackPressed() {
		if(beaconManager!=null && beaconManager.isNaviMode()) {
			naviButton.setText("모의주행");
			naviLayout.setVisibility(View.GONE);
			routeLabel.setVisibility(View.GONE);
			beaconManager.RestoreView();
		} else {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onChangedMap(final int mapid, String mapName) {
		int realfloor =  beaconManager.getMapInfo(mapid).floor ;
		floorAdapter.select(-1);
		for(int i=0;i<floorAdapter.items.size(); i++) {
			if(floorAdapter.items.get(i).mapid==mapid) {
				floorAdapter.select(i);
				final int index = i;
				floorListView.post(new Runnable() {
					public void run() {
						floorListView.setSelectionFromTop(index, 0);
					}
				});
			}
		}
		floorAdapter.notifyDataSetChanged();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Views are looked up first because listeners and initRouteInputs use them. The manager is
		// set up before loadPlaces, and the intent is read last.
		setContentView(R.layout.absMap);
		
		routeLabel = (TextView)findViewById(R.id.routeLabel);
		
		mapImageView = (ImageView)findViewById(R.id.mapImageView);
		loadingLayout = (LinearLayout)findViewById(R.id.loadingLayout);
		myPosButton = (ImageView)findViewById(R.id.myPosButton);
		naviButton = (Button)findViewById(R.id.naviButton);
		routeButton = (Button)findViewById(R.id.routeButton);
		placeholderButton = (Button)findViewById(R.id.placeholderButton);
		
		placeholderButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		
		naviLayout = (LinearLayout)findViewById(R.id.naviLayout);
		turnIconView = (ImageView)findViewById(R.id.turnIconView);
		naviMentView = (TextView)findViewById(R.id.naviMentView);
		speedButton = (Button)findViewById(R.id.speedButton);
		rotateToggle = (ToggleButton)findViewById(R.id.rotateToggle);
		floorListView = (ListView)findViewById(R.id.floorListView);
		floorAdapter = new FloorListAdapter(this);
		floorListView.setAdapter(floorAdapter);
		// Floor taps are ignored during navigation.
		floorListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if(beaconManager.isNaviMode()) return;
				beaconManager.goFloor(floorAdapter.items.get(position).mapid);
			}
		});
		
		oldModeToggle = (ToggleButton)findViewById(R.id.oldModeToggle);
		oldModeToggle = (ToggleButton)findViewById(R.id.oldModeToggle);
		oldModeToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beaconManager.setOldMode(oldModeToggle.isChecked());
				if(oldModeToggle.isChecked()) {
					Toast.makeText(getApplicationContext(), "장애인 모드가 설정되었습니다.", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getApplicationContext(), "장애인 모드가 해제되었습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		rotateToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				beaconManager.setRotate(rotateToggle.isChecked());
			}
		});
		
		speedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The chosen row index 0..3 maps to speed 1..4; for example, "x3" is item 2, which
				// calls setSpeed(3).
				final CharSequence[] items = {"x1", "x2", "x3", "x4"};
				AlertDialog.Builder dlg = new AlertDialog.Builder(AbsMapActivity.this);
				dlg.setTitle("주행 속도 지정");
				dlg.setItems(items, new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int item) {
					   speedButton.setText(items[item]);
					   beaconManager.setSpeed(item+1);
				   }
				});
				dlg.create().show();
			}
		});
		

		beaconManager = BeaconManager.getInstance(AbsMapActivity.this.getApplicationContext());
		beaconManager.setOnBeaconEventListener(this);
		
		BluetoothState ret = beaconManager.checkBluetooth();
		if(ret == BluetoothState.BluetoothStatePowerOff) {
			//블루투스가 Off되어있음
			Toast.makeText(this, "BLE Off", Toast.LENGTH_SHORT).show();
		} else if(ret == BluetoothState.BluetoothStateNotSupported) {
			//블루투스 지원안함.
			Toast.makeText(this, "Not Support BLE", Toast.LENGTH_SHORT).show();
			finish();
		}
		
		////////////////////////////////////////////////////////
		beaconManager.init();
		beaconManager.setImageView(mapImageView);
		////////////////////////////////////////////////////////
		
		beaconManager.setSpeed(4);
		speedButton.setText("x4");
		
		beaconManager.SetMyImage(BitmapFactory.decodeResource(getResources(), R.drawable.myImage));
		beaconManager.SetStartImage(BitmapFactory.decodeResource(getResources(), R.drawable.startImage));
		beaconManager.SetEndImage(BitmapFactory.decodeResource(getResources(), R.drawable.endImage));
		
		//////////////////////////////////////////////////////
		//지상 최저층, 없으면 지하 최저층으로 이동
		int descendingIdx =-1;
		int ascendingIdx =-1;
		int descending = 1000;
		int ascending = 1000;
		Vector<OneMap> mapList = beaconManager.getMapList();
		Collections.sort(mapList, new MapFloorComparator());
		for(int i=0; i<mapList.size(); i++) {
			floorAdapter.add(new FloorLabel(mapList.get(i).mapid, mapList.get(i).floor));
			
			if(mapList.get(i).mapid>0 && mapList.get(i).floor<0 && descending >mapList.get(i).floor) {
				descending = mapList.get(i).floor;
				descendingIdx = i;
			}
			
			if(mapList.get(i).mapid>0 && mapList.get(i).floor>=0 && ascending >mapList.get(i).floor) {
				ascending = mapList.get(i).floor;
				ascendingIdx = i;
			}
		}
		if(mapList.size()>0) {
			if(ascendingIdx>=0) {
				beaconManager.goFloor(mapList.get(ascendingIdx).mapid);
			} else if(descendingIdx>=0) {
				beaconManager.goFloor(mapList.get(descendingIdx).mapid);
			}  else {
				beaconManager.goFloor(mapList.get(0).mapid);
			}
		}
		
		naviButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startNavigation();
			}
		});
		
		myPosButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(beaconManager.getInitState()==true) {
					beaconManager.OnClickMyPos();
				} else {
					Toast.makeText(AbsMapActivity.this, "초기 위치를 못잡았습니다.", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Needs a position fix. While navigating it restores the view. Otherwise it routes from
		// the user's node to the first node found by the keyword search. An empty result makes
		// get(0) throw, and the outer catch only logs it.
		routeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(beaconManager.getInitState()==false) {
					Toast.makeText(AbsMapActivity.this, "초기 위치를 못잡았습니다.", Toast.LENGTH_SHORT).show();
					return;
				}
				if(beaconManager.isNaviMode()) {
					beaconManager.RestoreView();
				} else {
					try {
						try {
							OneNode myNode = beaconManager.getMyNode();
							
							List<OneNode> places = beaconManager.searchKwd("재활");
							OneNode place = places.get(0);
							beaconManager.StartNevi(myNode.nidx, place.nidx);
						} catch (CloneNotSupportedException e1) {
							Log.d("1234", "e.:"+e1.toString());
							e1.printStackTrace();
						}
					} catch(Exception e) {
						Log.d("1234", "error:"+e.toString());
					}
				}
			}
		});
		
		loadPlaces();
		startInput = (AutoCompleteTextView)findViewById(R.id.startInput);
		endInput = (AutoCompleteTextView)findViewById(R.id.endInput);
		
		placeAdapter = new PlaceSearchAdapter(this, placeList);
		startInput.setAdapter(placeAdapter);
		
		endInput.setAdapter(placeAdapter);
		
		// Only choosing a suggestion sets the place; typed text alone does not.
		startInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				startPlace = (PlaceItem)parent.getItemAtPosition(position);
			}
        });
		
		endInput.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				endPlace = (PlaceItem)parent.getItemAtPosition(position);
			}
        });
 		   	
 		// The defaults mean a bare intent gives start -1 and end -2 with null names.
 		Intent it = getIntent();
 		startNodeIdx = it.getIntExtra("startnode", -1);
		endNodeIdx = it.getIntExtra("endnode", -2);
		startName = it.getStringExtra("startname");
		endName = it.getStringExtra("endname");
		isRunMode = it.getBooleanExtra("isrun", false);
		isExitMode = it.getBooleanExtra("isexit", false);
		
		initRouteInputs();
	}
	
	@Override
	public void onDestination() {
		CommonUtil.MessageBox(this, "목적지에 도착했습니다.");
		naviButton.setText("모의주행");
		naviLayout.setVisibility(View.GONE);
		routeLabel.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		// The activity is marked inactive before the beacon processing is stopped; the wait for a
		// position fix ends with it.
		active = false;
		// Drops any pending position poll so it cannot call startNavigation after the activity is
		// gone.
		waitHandler.removeCallbacksAndMessages(null);
		beaconManager.StopProcess();
		// The map's engine took the shared beacon scanner: the arrival service takes it back.
		BeaconHelper.INSTANCE.getBeaconService().start();
		super.onDestroy();
	}
	
	/**
	 * Shows the greeting only once the reported elapsed time passes 7200 seconds, which is two
	 * hours.
	 */
	@Override
	public void onDetect(int elapsedSeconds, Vector<Spot_data> spots) {
		
		if(elapsedSeconds>7200){
			Toast.makeText(AbsMapActivity.this, "Welcome!!", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onInitComplete() {
		Log.d("1234", "complete!!");
	}

	@Override
	public void onNaviMent(int type, String naviMent) {
		if(!beaconManager.isNaviMode()) {
			return;
		}
		naviMentView.setText(naviMent);
		if(type==0) {
			turnIconView.setImageResource(R.drawable.turnIcon0);
		} else if(type==1) {
			turnIconView.setImageResource(R.drawable.turnIcon1);
		} else if(type==2) {
			turnIconView.setImageResource(R.drawable.turnIcon2);
		}
		
		// The label shows the node at the current simulation index and the next node ahead,
		// skipping names that contain the intermediate-node marker and stripping '@'. Example:
		// names A, marker node, B at index 0 give "A -> B".
		int simulTravelIndex = beaconManager.getSimulateIdx();
		Vector<Integer> path = beaconManager.getSimulatePath();
		if(!beaconManager.getNodeInfo(path.get(simulTravelIndex)).name.contains("@중간노드")) {
			currentNodeName = beaconManager.getNodeInfo(path.get(simulTravelIndex)).name.replaceAll("@", "");
		}
		
		for(int i=simulTravelIndex+1; i<path.size(); i++) {
			if(!beaconManager.getNodeInfo(path.get(i)).name.contains("@중간노드")) {
				nextNodeName = beaconManager.getNodeInfo(path.get(i)).name.replaceAll("@", "");
				break;
			}
		}
		
		routeLabel.setText(currentNodeName+" -> "+nextNodeName);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
	}

	@Override
	public void onPathDeviation() {
		
	}

	@Override
	public void onSelectedPlace(final int index, final String name) {
		CharSequence[] cs = {"출발지로", "도착지로", "취소"};
		AlertDialog.Builder dlg = new AlertDialog.Builder(this);
		dlg.setTitle(name);
		dlg.setItems(cs, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				if(item==0) {
					startInput.setText(name);
					startPlace = new PlaceItem(index, name);
				} else if(item==1) {
					endInput.setText(name);
					endPlace = new PlaceItem(index, name);
				}
			}
		});
		dlg.create().show();
	}

	@Override
	public void onStateStair(boolean state) {
		
	}

	@Override
	public void onTabedMap() {
		CommonUtil.HideKeyboard(this, startInput);
	}
	
	@Override
	protected void onStop() {
		if(beaconManager!=null && beaconManager.isNaviMode()) {
			naviButton.setText("모의주행");
			naviLayout.setVisibility(View.GONE);
			routeLabel.setVisibility(View.GONE);
			beaconManager.RestoreView();
		}
		super.onStop();
	}
}

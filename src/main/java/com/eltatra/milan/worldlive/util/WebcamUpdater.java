/*
 * Syncs the database with the locations and webcams parsed by the XML handler. Each parsed record
 * replaces any stored record with the same id, or is added if there is none. Stored records whose
 * id is not in the parsed lists are then deleted. The datasource is opened for each run and closed
 * in finally.
 */
package com.eltatra.milan.worldlive.util;

import android.content.Context;

import com.eltatra.milan.worldlive.SQLite.FeratelDataSource;
import com.eltatra.milan.worldlive.model.Location;
import com.eltatra.milan.worldlive.model.Webcam;

import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

/* This object handles Feratel XML handler requests etc.
 * It updates the webcam & location data.
 */
public class WebcamUpdater {
	
	FeratelDataSource datasource;
	HandleFeratelXML xmlHandler;
	Context context;
	List<Location> locations;
	List<Webcam> webcams;

	public WebcamUpdater(Context context, HandleFeratelXML xmlHandler){
		this.context = context;
		this.xmlHandler = xmlHandler;
	}
	
	public void runUpdateRequests(){
		datasource = new FeratelDataSource(context);
		
		try {
			datasource.open();
			
			// These lists are read before any change, and the delete passes below walk them rather
			// than re-reading the database.
			locations = datasource.getAllLocations();
			webcams = datasource.getAllWebcams();
			
			// update existing locations (if no location available, create one in database)
			Iterator<Location> locIterator = xmlHandler.getLocArray().iterator();
			while (locIterator.hasNext()){
				Location l = locIterator.next();
				Location temp = new Location();
				boolean exists = false;
				// The scan does not stop at a match, so with duplicate stored ids the last match
				// is the one replaced.
				for (int i = 0; i < locations.size(); i++){
					if (locations.get(i).getId().equals(l.getId())){
						temp = locations.get(i);
						exists = true;
					}
				}
				
				if (exists){
					// An update is done as a delete followed by a create with all the parsed
					// fields.
					datasource.deleteLocation(temp);
					datasource.createLocation(l.getId(), l.getCountry(), l.getVillage(), l.getLocation(), l.getLoc_height(), l.getX(), l.getY());
				}
				else{
					datasource.createLocation(l.getId(), l.getCountry(), l.getVillage(), l.getLocation(), l.getLoc_height(), l.getX(), l.getY());
				}
			}
			
			// update existing webcams (if no webcam available, create one in database)
			for (Webcam w : xmlHandler.getCamArray()){
				Webcam temp = new Webcam();
				boolean exists = false;
				
				for (int i = 0; i < webcams.size(); i++){
					if (webcams.get(i).getId() == w.getId()){
						temp = webcams.get(i);
						exists = true;
					}
				}
				
				if (exists){
					datasource.deleteWebcam(temp);				
					// The stored selected value is carried into the recreated row; new webcams
					// start as "false".
					datasource.createWebcam(w.getId(), w.getLocation_id(), w.getName(), w.getCam_height(), w.getX(), w.getY(), temp.getSelected());
				}
				else{					
					datasource.createWebcam(w.getId(), w.getLocation_id(), w.getName(), w.getCam_height(), w.getX(), w.getY(), "false");
				}
				
			}
									
			// delete locations if not updated.
			for (Location l : locations){
				boolean updated = false;
				for(Location newL : xmlHandler.getLocArray()){
					if (newL.getId().equals(l.getId())){
						updated = true;
					}
				}
				
				if (!updated){
					// If the parsed list is empty, every stored location is deleted.
					datasource.deleteLocation(l);
				}
			}
						
			// delete webcams if not updated.			
			for (Webcam w : webcams){
				boolean updated = false;
				for (Webcam newW : xmlHandler.getCamArray()){
					if (newW.getId() == w.getId()){
						updated = true;
					}
				}
				if (!updated){
					datasource.deleteWebcam(w);
				}
			}
			
		} catch (SQLException e) {
			// An SQLException skips the rest of the run, but close still happens in finally.
			e.printStackTrace();
		} finally{
			datasource.close();
		}
	}
				
	public boolean isDownloadCompleted(){
		// runUpdateRequests does not check this flag itself.
		return xmlHandler.parsingComplete;
	}
}

/*
 * Records each joining player's address and display name as "address - name" lines in Data.txt in
 * the plugin's data folder, and answers the relate and relateip commands by scanning that file.
 * Joins reload the file into the sorted players list, so an exact line already present is not
 * written again. Both commands reset the shared ip, playerfilter and multiip fields, read the file
 * with two readers, and reply to the sender in coloured chat lines.
 */
package com.zalronix.FoozRelate;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FoozRelate extends JavaPlugin implements Listener{

     /**
      * Address found for the queried name; reset to null at the start of each command and used as
      * the not-found signal.
      */
     public String ip;
     /**
      * Every line of Data.txt, kept sorted so the binarySearch in logplayer is valid; rebuilt on
      * enable and on each join.
      */
     public List<String> players;
	 /**
	  * Names sharing the queried address, and below, addresses seen for the queried name; both are
	  * recreated on each command.
	  */
	 public List<String> playerfilter;
	 public List<String> multiip;
	
     
     public void onEnable() {
    	 // A File with an empty child name is the data folder itself, created here so Data.txt can
    	 // later be written into it.
    	 File f = new File(this.getDataFolder(), "");
			if (!f.exists()) {
			f.mkdir();
		}
        System.out.println("[FoozRelate] Enabled!");
        getServer().getPluginManager().registerEvents(this, this);
        // If Data.txt does not exist yet, opening it throws and the catch leaves players as the
        // empty list made first.
        loadplayers();
     }
     
     public void loadplayers(){
     	 try{
     		 players = new ArrayList<String>();
     	     File f = new File(this.getDataFolder(), "Data.txt");
     		 BufferedReader rdr = new BufferedReader(new FileReader(f));
     		 String line;
     		 while((line = rdr.readLine()) != null){
     			 if(line.length() >= 1){}
                  players.add(line);
     		 }
     		 rdr.close();
     		 Collections.sort(players);
     	 }catch(Exception e){}
     }
     
	 @EventHandler(priority=EventPriority.MONITOR)
	 
     	 public void logplayer(PlayerJoinEvent event){
     	 // Reloading first picks up lines written by earlier joins, so the duplicate check sees
     	 // the current file.
     	 loadplayers();
     	 String username = event.getPlayer().getDisplayName();
     	 Player user = event.getPlayer();
     	 String log = user.getAddress().getAddress() +" - "+username;
     	 File datafile = new File(this.getDataFolder(), "Data.txt");
     	 try{
     	   // Appends only when this exact line is absent; the same name from a new address adds a
     	   // second line, which relate reports as multiple IPs.
     	   if (!(Collections.binarySearch(players, log) >= 0)){
     	     BufferedWriter out = new BufferedWriter(new FileWriter(datafile,true));
     	     out.append(log);
     	     out.newLine();
     	     out.flush();
     	     out.close();
     	   }
     	 }catch(Exception e){
            
     		System.out.println(e.getMessage());
     		}
	} 
	
 public boolean onCommand(CommandSender sender, Command cmd, String CommandLabel, String[] args) {
	 
	 // Returning false makes Bukkit show the command's usage text.
	 if(!sender.isOp()&&!(sender.hasPermission("FoozRelate.allow"))) {
		return false;
	 } 
			 
	 if(cmd.getName().equalsIgnoreCase("relate")){
		    try{ 
			 String player = args[0];
			 ip = null;
			 playerfilter = new ArrayList<String>();
			 multiip = new ArrayList<String>();
		     File f = new File(this.getDataFolder(), "Data.txt");
			 BufferedReader rdr = new BufferedReader(new FileReader(f));
			 BufferedReader regrdr = new BufferedReader(new FileReader(f));
			 String line;
			 while((line = rdr.readLine()) != null){
				 String linearray[] = line.trim().split("-"); 
				 if(linearray[1].trim().equals(player)){
				  ip = linearray[0].trim();  	
				 }
				 // regrdr reaches its end the first time ip becomes non-null, so all matches are
				 // collected in that one pass against the first address found.
				 if(ip != null){
					 String regline;
					 while((regline = regrdr.readLine()) != null){
						 String reglinearray[] = regline.trim().split("-");	 
							 if(reglinearray[1].trim().equals(player)){ 
			                  multiip.add(reglinearray[0].trim()); 	
							 }
			    			 if(reglinearray[0].trim().equals(ip)){
			    		      playerfilter.add(reglinearray[1].trim());
							}
					 }
				 }
			  }
			 rdr.close();
			 regrdr.close();
			 Collections.sort(playerfilter);
			 if (ip != null) {
				 // Steve logged from two addresses has two lines, so multiip holds 2 entries and
				 // the header replaces the address with this warning.
				 if(multiip.size() > 1){
			     ip = "Multiple IP's Detected!";
				 }
				 sender.sendMessage(ChatColor.DARK_RED + "("+ip+")"+ChatColor.GREEN+" Players:  ");
				 ip = null;
				 multiip.clear();
				 for (String d: playerfilter) {
				 sender.sendMessage(ChatColor.YELLOW + d);
				 }	
				 return true;
			  } else {
			  sender.sendMessage(ChatColor.GREEN + "[FoozRelate]" + ChatColor.DARK_RED + " Player Not Found!");
			  return true;
			}
			}catch(Exception e){}
		} 
		if(cmd.getName().equalsIgnoreCase("relateip")){
		  	    try{ 
		  		 // With no argument this throws, and the catch returns false.
		  		 String player = args[0];
		  		 ip = null;
		  		 playerfilter = new ArrayList<String>();
		  		 multiip = new ArrayList<String>();
		  	     File f = new File(this.getDataFolder(), "Data.txt");
		  		 BufferedReader rdr = new BufferedReader(new FileReader(f));
		  		 BufferedReader regrdr = new BufferedReader(new FileReader(f));
		  		 String line;
		  		 while((line = rdr.readLine()) != null){
		  			 String linearray[] = line.trim().split("-"); 
		  			 // Here ip only marks that the name was found; the reply lists multiip.
		  			 if(linearray[1].trim().equals(player)){
		  			  ip = linearray[0].trim();  	
		  			 }
		  			 if(ip != null){
		  				 String regline;
		  				 while((regline = regrdr.readLine()) != null){
		  					 String reglinearray[] = regline.trim().split("-");	 
		  						 if(reglinearray[1].trim().equals(player)){ 
		  		                  multiip.add(reglinearray[0].trim()); 	
		  						 }
		  				 }
		  			 }
		  		  }
		  		 rdr.close();
		  		 regrdr.close();
		  		 Collections.sort(multiip);
		  		 if (ip != null) {
		  			 sender.sendMessage(ChatColor.DARK_RED + "("+player+")"+ChatColor.GREEN+" IP's: ");	
		  			 for (String d: multiip){
		  		     sender.sendMessage(ChatColor.YELLOW + d);		 
		  			} 
		  			return true;
		  		 } else {
		  		 sender.sendMessage(ChatColor.GREEN + "[FoozRelate]" + ChatColor.DARK_RED + " Player Not Found!");
		  		 return true;
		    }
		  }catch(Exception e){return false;}
		}
	   // Reached for other command names, or after relate's catch swallows an exception.
	   return false; 
 }

}

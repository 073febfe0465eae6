/*
 * Keeps plugin-wide settings and runtime data in static fields, so every class reads and writes
 * one shared copy without passing references. Each field starts null or false and must be assigned
 * before use, or readers will hit a NullPointerException.
 */
package com.pelnovo.advancedbackpack.Variables;

import com.pelnovo.advancedbackpack.Main.mainClass;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.UUID;

import net.milkbowl.vault.economy.Economy;

import org.bukkit.permissions.Permission;

public class GlobalVars
{
	public static Economy econ = null;
	public static mainClass plugin = null;
	public static Permission[] permissions = null;
	public static LinkedList<String> worlds = null;
	public static LinkedList<String> blacklist = null;
	public static HashMap<String, String> messages = null;
	public static HashMap<Integer, Integer> pages = null;
	public static HashMap<Integer, LinkedList<Integer>> levels = null;
	public static HashMap<Integer, LinkedList<Integer>> money = null;
	/**
	 * Keyed by player UUID; each value is that player's own map of string keys to string values.
	 */
	public static HashMap<UUID, HashMap<String, String>> playerBpData = null;
	public static boolean useMoney = false;

	// Creating an instance resets all shared state
	public GlobalVars()
	{
		econ = null;
		plugin = null;
		permissions = null;
		worlds = null;
		blacklist = null;
		messages = null;
		pages = null;
		levels = null;
		money = null;
		playerBpData = null;
		useMoney = false;
	}
}

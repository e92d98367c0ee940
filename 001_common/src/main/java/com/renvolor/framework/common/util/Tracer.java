package com.renvolor.framework.common.util;

import java.io.PrintStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Tracer is the interface for obtaining a reference to the Tracer singleton, and
 * holds a Map of stats on the system.  The methods are all for the control and monitoring
 * of a specific traced method, block, statement or usage.  An instance of the Tracer
 * singleton is used for configuring the tracing against that method, block, etc.
 * <p>
 * The methods within this class provide a means for configuring what and how the trace
 * output is accumulated, and then displayed to the user.
 * A tag (String) is passed in to identify that method, block, etc. associated with that
 * specific trace.  This tag is used to register that trace and look for any special modifications
 * made to it.
 * <p>
 * A Stats object is retrieved and then adjusted via a method on the tracer.  The stats
 * object acts as a combination for the control methods of a trace.  It acts as the registration
 * for the specifics of the entity being traced.  The methods may be used to turn on simple
 * indicators for debug (display), enable them as more sophisticated methods are put in, or 
 * to reset or remove variables associated with that tag.
 * 
 *
 */
public class Tracer {
	
	public final static String EC_COPYRIGHT = 
	   "(C) Copyright 2011, 2016 Example Vendor.  Example Vendor Confidential.";
		
	public final static String EC_APAR = "3.1.1.00_00014";
	public final static String EC_FMID = "H30SA10";
	public final static String EC_PID = "5655-CSL";
		
	/**
	 * Holds at most one Stats per tag, created on first use by getStats.
	 */
	Map<String, Stats> statsMap = new HashMap<String, Stats>();
	/**
	 * Read when each strategy is created, so every strategy writes to the stream this field holds
	 * at that moment.
	 */
	PrintStream out = System.out;
	
	/**
	 * Stats is the internal class used for containing the statistic variables
	 * for the usage monitor.  Each stat is identified by the tag applied at this
	 * instance of the tracing.  Inside each stat are strategies that can then
	 * contain and process the relative trace.  Most simply this Stats object has
	 * an identifier to the Tracer in order to use it's PrintStream for output,
	 * and a List of strategy objects needed to perform the trace.
	 * <p>
	 * Within the tracer only one Stats class can be used per tag.  The first time
	 * being applied to the tag dictates what strategies are within the Stats class.
	 * The controls within the Tracer can either add or remove Stats objects or the Strategies
	 * that make it up.
	 * <p>
	 * This example below is added to the Tracer statsMap tagged "traceTag':
	 * <ul>
	 * <li>Stats
	 *     <ul><li>Tag = "traceTag"</li>
	 *         <li>Strategy
	 *             <ul><li>Trace</li></ul>
	 *          </li>
	 *          <li>Strategy
	 *             <ul><li>Time</li></ul>
	 *          </li>
	 *    </ul>
	 * </li>
	 * </ul>
	 * 
	 *
	 */
	public class Stats {
		private String tag;
		private List<Strategy> strategies;
		private Tracer tracer;
		
		/**
		 * 
		 * @param owner Tracer that maintains the Stats object
		 * @param tag String that identifies the stats for a specific process
		 */
		public Stats(Tracer owner, String tag){
			// Creates no strategies. enter and exit on such a tag do nothing until strategies are
			// added.
			this(owner, tag, false, false, false);
		}
		
		/**
		 * 
		 * @param owner Tracer that maintains the Stats object
		 * @param tag String that identifies the stats for a specific process
		 * @param trace boolean indicating if the simplest value put into the stream
		 *        to know when the method is entered
		 * @param accumulate boolean indicating if the stats from the method are 
		 *        accumulated for display later, or should display immediately
		 * @param time boolean indicating that the time the trace is entered into
		 *        and exited from, is printed to the stream or accumulated
		 */
		public Stats(Tracer owner, String tag, boolean trace, boolean accumulate, boolean time){
			tracer = owner;
			this.tag = tag;
			strategies = new LinkedList<Strategy>();
			ensureStrategies(trace, accumulate, time);
		}
		
		/**
		 * Ensure the addition of corresponding Strategies
		 * 
		 * @param trace boolean indicating if the simplest value put into the stream
		 *        to know when the method is enter
		 * @param accumulate boolean indicating if the stats from the method are 
		 *        accumulated for display later, or should display immediately
		 * @param time boolean indicating that the time the trace is entered into
		 *        and exited from, is printed to the stream or accumulated
		 */
		public void ensureStrategies(boolean trace, boolean accumulate, boolean time){
			boolean addTrace = trace;
			boolean addAccumulate = accumulate;
			boolean addTime = time;
			Strategy strategy;
			// Matching is by exact class, so a subclass of Trace, Accumulate or Time does not
			// prevent another base instance from being added.
			Iterator<Strategy> it = strategies.iterator();
			while(it.hasNext()){
				strategy = it.next();
				if  (strategy.getClass() == Trace.class){
					addTrace = false;
				}
				if (strategy.getClass() == Accumulate.class){
					addAccumulate = false;
				}
				if (strategy.getClass() == Time.class){
					addTime = false;
				}
			}
			if (addTrace){
				// Every strategy of one kind is added at most once per Stats.
				strategies.add(new Trace(this, tracer.out));
			}
			if (addAccumulate){
				strategies.add(new Accumulate(this, tracer.out));
			}
			if (addTime){
				strategies.add(new Time(this, tracer.out));
			}
		}
		
		/**
		 * Add a specific strategy
		 * 
		 * @param strategy indicates what specific trace to add
		 */
		public void addStrategy(Strategy strategy){
			// Strategies compare equal by class alone, so a second instance of a class already
			// present is not added.
			if (!strategies.contains(strategy)){
				strategies.add(strategy);
			}
		}
		
		/**
		 * Remove a specific strategy
		 * 
		 * @param strategy indicates what trace strategy to remove
		 */
		public void removeStrategy(Strategy strategy){
			// Removes the first strategy of the same class, not necessarily this exact instance.
			strategies.remove(strategy);
		}
		
		/**
		 * Alert all strategies to an enter event
		 */
		public void enter(){
			Iterator<Strategy> it = strategies.iterator();
			while (it.hasNext()){
				// Strategies are notified in the order they were added.
				it.next().enter();
			}
		}
		
		/**
		 * Alert all strategies to an exit event
		 */
		public void exit(){
			Iterator<Strategy> it = strategies.iterator();
			while (it.hasNext()){
				it.next().exit();
			}
		}
		
		/**
		 * Alert all strategies to a reset event
		 */
		public void reset(){
			Iterator<Strategy> it = strategies.iterator();
			while (it.hasNext()){
				it.next().reset();
			}
		}
	}
	
	/**
	 * Strategy represents a specific target strategy for the tracing,
	 * containing the methods necessary for managing, tracking and reseting 
	 * within the statistics of it's own Stats object.  The entire structure of 
	 * a Strategy is arbitrary, determined by the specific implementation
	 * and can be simple or complex depending upon the deed.  A typical
	 * Strategy may accumulate as many statistic values as necessary, per process,
	 * per block, whatever in order to decide upon what to do when reset is alerted.
	 *
	 */
	public interface Strategy {
		void enter();
		void exit();
		void reset();
	}
	
	/**
	 * Trace is the very simplest strategy, for providing a display is put out
	 * to tell when a process has entered and exited.  It does nothing to track
	 * accumulating stats.
	 * 
	 *
	 */
	public class Trace implements Strategy {
		Stats parent;
		PrintStream out;
		
		public Trace(Stats parent, PrintStream out){
			this.parent = parent;
			this.out = out;
		}
		
		public void enter(){
			out.println(parent.tag + " enter>");
		}
		
		public void exit(){
			out.println(parent.tag + " <exit");
		}
		
		public void reset(){}
		
		@Override
		public boolean equals(Object o){
			// Any two instances of the same class are equal. A null argument throws
			// NullPointerException.
			if (this.getClass() == o.getClass()){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Accumulate is a slightly more complex strategy which accrues a time value each
	 * successive enter to exit call for the process.  This continues to accumulate until
	 * the process is reset.
	 *
	 */
	public class Accumulate implements Strategy {
		Stats parent;
		PrintStream out;
		long sum;
		long lastEnter, lastExit;
		
		public Accumulate(Stats parent, PrintStream out){
			this.parent = parent;
			this.out = out;
			sum = 0;
			// -1 marks "not inside". Together with lastExit 0, this makes the first enter record a
			// start.
			lastEnter = -1;
			lastExit = 0;
		}

		public void enter(){
			// A start is recorded only when not already inside, so nested enters keep the
			// outermost start time.
			if (lastEnter <= lastExit){
				lastEnter = System.currentTimeMillis();
			}
		}
		
		public void exit(){
			long exit = System.currentTimeMillis();
			// Inside a span: adds time from enter to this exit.
			if (lastEnter >= lastExit){
				lastExit = exit;
				sum += lastExit - lastEnter;
			}else if (lastExit > 0){
				// A further exit after the first adds only the time since the previous exit.
				// Nested pairs therefore sum to the outer span. For example, enter 1000, enter
				// 1100, exit 1200 (sum 200), exit 1500 gives sum 500. With no exit since the start
				// or a reset, there is no previous exit and nothing is added.
				sum += exit - lastExit;
				lastExit = exit;
			}
		}
		
		public void reset(){
			// Prints the total before zeroing, so each reset reports the time accumulated since
			// the previous reset.
			out.println(parent.tag + " total time: " + sum + "ms");
			sum = 0;
			lastEnter = -1;
			lastExit = 0;
		}

		@Override
		public boolean equals(Object o){
			if (this.getClass() == o.getClass()){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/**
	 * Straight forward reporting of the time for each successive enter to exit
	 * is provided for logging analysis.  No sums are kept, each entry is a 
	 * specific new time added to the PrintStream.
	 *
	 */
	public class Time implements Strategy {
		Stats parent;
		PrintStream out;
		long lastEnter;
		
		public Time(Stats parent, PrintStream out){
			this.parent = parent;
			this.out = out;
			lastEnter = -1;
		}
		
		public void enter(){
			// A repeated enter reports the open span with a stack trace and then restarts the
			// timing. The earlier span is not added anywhere.
			if (lastEnter != -1){
				Throwable t = new Throwable();
				out.print(parent.tag +
					" ***Error: repeat enter call without corresponding exit not accumulated*** " +
					"worth " + (System.currentTimeMillis() - lastEnter) + "ms at ");
				t.printStackTrace(out);
			}
			lastEnter = System.currentTimeMillis();
		}
		
		public void exit(){
			if (lastEnter == -1){
				Throwable t = new Throwable();
				out.print(parent.tag +
					" ***Error: attempt to record exit with no corresponding enter*** at ");
				t.printStackTrace(out);
			}else{
				// A matched exit prints the elapsed time and clears the start through reset, so
				// both happen in one place.
				reset();
			}	
		}
		
		public void reset(){
			// Only an open span has a time to report.
			if (lastEnter != -1){
				out.println(parent.tag + " time: " + (System.currentTimeMillis() - lastEnter) + "ms");
			}
			lastEnter = -1;
		}

		@Override
		public boolean equals(Object o){
			if (this.getClass() == o.getClass()){
				return true;
			}else{
				return false;
			}
		}
	}

	/**
	 * Created eagerly when the class loads. Every static method works on this single instance.
	 */
	private static Tracer tracer = new Tracer();
	
	public static Tracer getInstance(){
		return tracer;
	}
	
	/**
	 * Remove all Stats objects in order to prevent any more
	 * accumulated metrics.  Such stats can be reused 
	 * each time a new stats object is added to the controlling
	 * tag.  Basically one stats object can be modified or not because
	 * it is registered under the controlling tag.  Removal resets the
	 * tag's access to that stats object.
	 */
	public static void remove(){
		Tracer tracer = Tracer.getInstance();
		// Each Stats is reset before the map is cleared, so accumulated totals are printed before
		// they are discarded.
		Iterator<Stats> it = tracer.statsMap.values().iterator();
		while (it.hasNext()){
			it.next().reset();
		}
		tracer.statsMap.clear();
		tracer.out.println("all stats removed");
	}
	
	/**
	 * Remove a specific Stats object based upon it's
	 * controlling tag.
	 * 
	 * @param tag String that identifies the stats for a specific process
	 * @see Tracer#remove()
	 */
	public static void remove(String tag){
		Tracer tracer = Tracer.getInstance();
		// getStats never returns null. Removing an unknown tag creates, resets and removes a fresh
		// Stats.
		Stats stats = tracer.getStats(tag);
		stats.reset();
		tracer.statsMap.remove(tag);
		tracer.out.println(tag + " removed");
	}
	
	/**
	 * Reset any accumulated metrics.
	 */
	public static void reset(){
		Tracer tracer = Tracer.getInstance();
		Iterator<Stats> it = tracer.statsMap.values().iterator();
		while (it.hasNext()){
			it.next().reset();
		}
	}
	
	/**
	 * Reset any accumulated metrics.
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void reset(String tag){
		Tracer tracer = Tracer.getInstance();
		tracer.getStats(tag).reset();
	}
	
	/**
	 * Configure the stats for a specific tag.
	 * 
	 * @param tag String that identifies the stats for a specific process
	 * @param trace boolean indicating if the simplest value put into the stream
	 *        to know when the method is entered
	 * @param accumulate boolean indicating if the stats from the method are 
	 *        accumulated for display later, or should display immediately
	 * @param time boolean indicating that the time the trace is entered into
	 *        and exited from, is printed to the stream or accumulated
	 */
	public static void config(String tag, boolean trace, boolean accumulate, boolean time){
		Tracer tracer = Tracer.getInstance();
		tracer.getStats(tag).ensureStrategies(trace, accumulate, time);
	}
	
	/**
	 * Start the metric tracing
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void start(String tag){
		Tracer tracer = Tracer.getInstance();
		Stats stats = tracer.getStats(tag);
		// Adds the Time strategy only if missing. Existing strategies are kept and all of them
		// receive the enter.
		stats.ensureStrategies(false, false, true);
		stats.enter();
	}
	
	/**
	 * Start tracing metrics on a stack of calls with accumulation
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void accumulate(String tag){
		Tracer tracer = Tracer.getInstance();
		Stats stats = tracer.getStats(tag);
		stats.ensureStrategies(false, true, false);
		stats.enter();
	}
	
	/**
	 * Indicate when a certain portion of code is entered
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void trace(String tag){
		Tracer tracer = Tracer.getInstance();
		Stats stats = tracer.getStats(tag);
		stats.ensureStrategies(true, false, false);
		stats.enter();
	}
	
	/**
	 * Indicate when a certain portion of code is entered
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void enter(String tag){
		Tracer tracer = Tracer.getInstance();
		// Adds no strategies, so a tag that was never configured produces no output.
		Stats stats = tracer.getStats(tag);
		stats.enter();
	}
	
	/**
	 * Indicate when a certain portion of code is exited
	 * 
	 * @param tag String that identifies the stats for a specific process
	 */
	public static void exit(String tag){
		Tracer tracer = Tracer.getInstance();
		Stats stats = tracer.getStats(tag);
		stats.exit();
	}
	
	private Stats getStats(String tag){
		Stats result = statsMap.get(tag);
		// Created on first request with no strategies. Later calls for the same tag return this
		// same object.
		if (result == null){
			result = new Stats(this, tag);
			statsMap.put(tag, result);
		}
		return result;
	}
}

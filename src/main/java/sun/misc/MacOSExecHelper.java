/*
 * Starts processes on Mac OS for a Runtime.exec style call, choosing between two launch paths in
 * exec. A command judged to be a Java launch gets four localhost server sockets, a temp file
 * written by JBinderyFile with the command, environment and the four port numbers, a launch of
 * that file, and a JavaPseudoProcess that accepts the child's connections. Any other command
 * launches the application in cmdarray[0]: arguments with a colon are sent afterwards as GURL
 * events, and the rest become aliases passed in an odoc event. Launch blocks own native pointers
 * that disposeLaunchParams frees, and MacOSProcess relies on isProcessRunning and killProcess.
 */
package sun.misc;

import com.apple.mrj.MRJFileUtils;
import com.apple.mrj.internal.bindery.JBinderyFile;
import com.apple.mrj.internal.jdirect.ArrayCopy;
import com.apple.mrj.macos.generated.AEAddressDescStruct;
import com.apple.mrj.macos.generated.AEDataModelFunctions;
import com.apple.mrj.macos.generated.AEDescListStruct;
import com.apple.mrj.macos.generated.AEDescStruct;
import com.apple.mrj.macos.generated.AliasFunctions;
import com.apple.mrj.macos.generated.AppleEventFunctions;
import com.apple.mrj.macos.generated.AppleEventStruct;
import com.apple.mrj.macos.generated.FSSpecStruct;
import com.apple.mrj.macos.generated.LaunchParamBlockRecStruct;
import com.apple.mrj.macos.generated.MemoryFunctions;
import com.apple.mrj.macos.generated.ProcessFunctions;
import com.apple.mrj.macos.generated.ProcessInfoRecStruct;
import com.apple.mrj.macos.generated.ProcessSerialNumberStruct;
import com.apple.mrj.macos.toolbox.AEDesc;
import com.apple.mrj.macos.toolbox.AEDescDataHandle;
import com.apple.mrj.macos.toolbox.FSSpec;
import com.apple.mrj.macos.toolbox.MacOSError;
import com.apple.mrj.macos.toolbox.OSUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

class MacOSExecHelper {
	/**
	 * Path prefix java.home/bin/java; a command that starts with it is always treated as a Java
	 * launch.
	 */
	private static final String javaCmdStart = System.getProperty("java.home") + System.getProperty("file.separator")
		+ "bin" + System.getProperty("file.separator") + "java";
	/**
	 * Set as the accept timeout on each server socket, so JavaPseudoProcess's accept calls throw
	 * instead of blocking forever if the child never connects.
	 */
	private static final int kConnectTimeout = 60000;	// ms that a launched java has to connect to its ports
	/**
	 * Uses the chewable items folder, or the temporary folder if that lookup throws; a failure of
	 * the second lookup propagates. The file is only named here, not created, and null means all
	 * 256 names already exist.
	 */
	static File makeTempFile() throws FileNotFoundException {
		File tmpFolder = null;
		
		try {
			tmpFolder = MRJFileUtils.findFolder(MRJFileUtils.kChewableItemsFolderType);
		} catch (FileNotFoundException e) {
			tmpFolder = MRJFileUtils.findFolder(MRJFileUtils.kTemporaryFolderType);
		}

		String prefix = null;
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {
				// For example i=3, j=12 gives "jexc3,12" plus the current milliseconds; names
				// longer than 31 characters are cut to 31.
				prefix = "jexc" + i + "," + j + System.currentTimeMillis();
				if (prefix.length() > 31) {
					prefix = prefix.substring(0, 31);
				}
				File fname = new File(tmpFolder, prefix);
				if (!fname.exists()) {
					return fname;
				}
			}
		}
		return null;
	}
		
	/**
	 * Ports are chosen by the system (port 0) with a backlog of 1. JavaPseudoProcess blocks in
	 * accept until the child has connected all four sockets.
	 */
	static Process launchJavaPseudoProcess(String[] cmdarray, String[] envp) throws IOException {
		try {
			InetAddress local = InetAddress.getByName("localhost");
			ServerSocket stdo = new ServerSocket(0, 1, local);
			ServerSocket stde = new ServerSocket(0, 1, local);
			ServerSocket stdi = new ServerSocket(0, 1, local);
			ServerSocket rval = new ServerSocket(0, 1, local);
			try {
				stdo.setSoTimeout(kConnectTimeout);
				stde.setSoTimeout(kConnectTimeout);
				stdi.setSoTimeout(kConnectTimeout);
				rval.setSoTimeout(kConnectTimeout);
				
				File tmpFile = makeTempFile();
				if (null == tmpFile) {
					throw new IOException("Couldn't create temp file");
				}

				// The child learns the four port numbers only from this file, so they must be set
				// before the resources are written.
				JBinderyFile bif = new JBinderyFile(cmdarray, envp);
				bif.setExecPortInfo(stdo.getLocalPort(), stde.getLocalPort(), stdi.getLocalPort(), rval.getLocalPort());
				
				bif.writeResourcesToFile(tmpFile);
				
				LaunchParamBlockRecStruct lpbr = createLaunchParams(tmpFile.getPath());
				try {
					// The launch block is freed in the finally whether the launch or the
					// connections fail.
					MacOSError.checkResult(ProcessFunctions.LaunchApplication(lpbr));

					// The JavaPseudoProcess must be built before the outer finally closes the
					// server sockets, because its constructor accepts on them; the accepted
					// sockets stay open after the listeners close.
					return new JavaPseudoProcess(stdo, stde, stdi, rval, lpbr.getLaunchProcessSN());
				} finally {
					disposeLaunchParams(lpbr);
				}
			} finally {
				stdo.close();
				stde.close();
				stdi.close();
				rval.close();
			}
		} catch (ThreadDeath t) {
			throw t;
		} catch (Throwable t) {
			throw new IOException("Couldn't create java process: " + t);
		}
	}		

	/**
	 * The match is case-insensitive. For example "java" that is not a file in the working
	 * directory returns true, while an existing file whose name contains java returns false unless
	 * it starts with javaCmdStart.
	 */
	private static boolean isTryingToLaunchJava(String cmdStart) {
		if (cmdStart.startsWith(javaCmdStart)) {
			return true;
		} else {
			/* a command that is not an existing file but mentions java is treated as a java launch */
			File cmdFile = new File(cmdStart);
			if (!cmdFile.exists() && cmdStart.toLowerCase().indexOf("java") != -1) {
				return true;
			}
		}
		return false;
	}

	/**
	 * cmdarray must hold at least one element; MacOSError from either launch path is rethrown as
	 * an IOException.
	 */
	public static Process exec(String[] cmdarray, String[] envp) throws IOException {
		try {
			if (isTryingToLaunchJava(cmdarray[0])) {
				return launchJavaPseudoProcess(cmdarray, envp);
			}
			return launchMacProcess(cmdarray);
		} catch (MacOSError e) {
			throw new IOException(e.toString());
		}
	}
	
	/**
	 * Returns 0 without copying when NewPtr fails; otherwise the caller owns the block and must
	 * release it with DisposePtr.
	 */
	private static int bytesToPtr(byte[] bytes) {
		int ptr = MemoryFunctions.NewPtr(bytes.length);
		if (0 != ptr) {
			ArrayCopy.copyArrayToPointer(bytes, 0, ptr, 0, bytes.length);
		}
		return ptr;
	}
	
	private static FSSpecStruct toFSSpecStruct(String cmdStart) {
		FSSpec fss = new FSSpec(cmdStart);
		FSSpecStruct result = new FSSpecStruct();
		
		// Only the first 70 bytes of the FSSpec form are copied into the struct.
		System.arraycopy(fss.getBytes(), 0, result.getByteArray(), 0, 70);
		return result;
	}

	private static void buildParamsLists(String[] cmdarray, AEDescListStruct files, AEDescListStruct urls) {
		MacOSError.checkResult(AEDataModelFunctions.AECreateList(null, 0, false, files));
		MacOSError.checkResult(AEDataModelFunctions.AECreateList(null, 0, false, urls));
		try {
			AEDescStruct desc = new AEDescStruct();
			int[] handle = new int[1];
			byte[] data = null;
			
			for (int i = 1; i < cmdarray.length; ++i) {
				if (cmdarray[i].indexOf(':') != -1) {
					data = cmdarray[i].getBytes();
					MacOSError.checkResult(AEDataModelFunctions.AECreateDesc(1413830740 /* 'TEXT' */, data, data.length, desc));
					try {
						MacOSError.checkResult(AEDataModelFunctions.AEPutDesc(urls, 0, desc));
					} finally {
						AEDataModelFunctions.AEDisposeDesc(desc);
					}
				} else {
					// The alias handle is locked while its bytes are copied into a Java array and
					// then disposed; the descriptor is built from that copy.
					MacOSError.checkResult(AliasFunctions.NewAlias(null, toFSSpecStruct(cmdarray[i]).getByteArray(), handle));
					int hand = handle[0];
					MemoryFunctions.HLock(hand);
					data = new byte[MemoryFunctions.GetHandleSize(hand)];
					ArrayCopy.copyHandleToArray(hand, 0, data, 0, data.length);
					MemoryFunctions.HUnlock(hand);
					MemoryFunctions.DisposeHandle(hand);

					MacOSError.checkResult(AEDataModelFunctions.AECreateDesc(1634494835 /* 'alis' */, data, data.length, desc));
					try {
						MacOSError.checkResult(AEDataModelFunctions.AEPutDesc(files, 0, desc));
					} finally {
						AEDataModelFunctions.AEDisposeDesc(desc);
					}
				}
			}
		} catch (Error e) {
			AEDataModelFunctions.AEDisposeDesc(files);
			AEDataModelFunctions.AEDisposeDesc(urls);
			throw e;
		}
	}

	/**
	 * The event is addressed to the current process and carries files as its direct parameter; the
	 * address is disposed once the event exists, the event is disposed if adding the parameter
	 * fails, and otherwise the caller owns it.
	 */
	private static AppleEventStruct buildOdocEvent(AEDescListStruct files) {
		AppleEventStruct event = new AppleEventStruct();
		AEAddressDescStruct addr = new AEAddressDescStruct();

		ProcessSerialNumberStruct ps = new ProcessSerialNumberStruct();
		MacOSError.checkResult(ProcessFunctions.GetCurrentProcess(ps));
		
		MacOSError.checkResult(AEDataModelFunctions.AECreateDesc(1886613024 /* 'psn ' */, ps.getByteArray(), 8, addr));
		try {
			MacOSError.checkResult(
				AEDataModelFunctions.AECreateAppleEvent(
					1634039412,	// 'aevt'
					1868853091,	// 'odoc'
					addr,
					(short) -1,
					0,
					event
				)
			);
		} finally {
			AEDataModelFunctions.AEDisposeDesc(addr);
		}
		
		try {
			MacOSError.checkResult(
				AEDataModelFunctions.AEPutParamDesc(
					event,
					757935405,	// '----'
					files
				)
			);
		} catch (Error e) {
			AEDataModelFunctions.AEDisposeDesc(event);
			throw e;
		}
		
		return event;
	}
	
	private static int buildAppSpec(String appName) {
		return bytesToPtr(toFSSpecStruct(appName).getByteArray());
	}
	
	/**
	 * Returns 0, meaning no launch parameters, when files is empty. Otherwise the odoc event is
	 * coerced to 'appa' form, its bytes are copied into a native block, and both descriptors are
	 * disposed.
	 */
	private static int buildAppParamsData(AEDescListStruct files) {
		// make apple event with document list parameter
		int result = 0;
		
		int[] cnt = new int[1];
		MacOSError.checkResult(AEDataModelFunctions.AECountItems(files, cnt));
		
		if (cnt[0] > 0) {
			AppleEventStruct event = buildOdocEvent(files);
			AEDesc desc = new AEDesc();

			MacOSError.checkResult(AEDataModelFunctions.AECoerceDesc(event, 1634758753 /* 'appa' */, desc));

			byte[] data = new AEDescDataHandle(desc).getBytes();
			
			AEDataModelFunctions.AEDisposeDesc(event);
			AEDataModelFunctions.AEDisposeDesc(desc);

			result = bytesToPtr(data);
		}
		return result;
	}
	
	private static long psnToLong(ProcessSerialNumberStruct psn) 
	{
		return psn.getValue();
	}
	
	/**
	 * Splits the long into two 32-bit halves, upper bits to the high word; for example
	 * 0x0000000100002000 gives high 1 and low 0x2000.
	 */
	private static ProcessSerialNumberStruct longToPsn(long psn) {
		ProcessSerialNumberStruct result = new ProcessSerialNumberStruct();

		result.setHighLongOfPSN((int) (psn >> 32));
		result.setLowLongOfPSN((int) psn);
		return result;
	}

	/**
	 * The app spec is a native pointer from buildAppSpec and the app parameters are left unset;
	 * the caller frees the block with disposeLaunchParams.
	 */
	private static LaunchParamBlockRecStruct createLaunchParams(String appName) {
		LaunchParamBlockRecStruct result = new LaunchParamBlockRecStruct();

		result.setLaunchBlockID((short) 19523);
		result.setLaunchEPBLength(32);
		result.setLaunchFileFlags((short) 2048);
		result.setLaunchControlFlags((short) 16384);
		result.setLaunchAppSpec(buildAppSpec(appName));
		
		return result;
	}

	/**
	 * If building the parameters fails, the app spec pointer is freed here, since the caller never
	 * receives the block.
	 */
	private static LaunchParamBlockRecStruct buildLaunchParams(String[] cmdarray, AEDescListStruct files) {
		LaunchParamBlockRecStruct result = createLaunchParams(cmdarray[0]);
		
		try {
			result.setLaunchAppParameters(buildAppParamsData(files));
			return result;
		} catch (Error e) {
			MemoryFunctions.DisposePtr(result.getLaunchAppSpec());
			throw e;
		}
	}
	
	/**
	 * Accepts null and skips zero pointers, so it can run after a failed or partial build.
	 */
	private static void disposeLaunchParams(LaunchParamBlockRecStruct lpbr) {
		if (null != lpbr) {
			int tmp = lpbr.getLaunchAppSpec();
			if (0 != tmp) {
				MemoryFunctions.DisposePtr(tmp);
			}
			tmp = lpbr.getLaunchAppParameters();
			if (0 != tmp) {
				MemoryFunctions.DisposePtr(tmp);
			}
		}
	}

	/**
	 * index is 1-based. The URL descriptor is always disposed in the finally, while the returned
	 * event belongs to the caller.
	 */
	private static AppleEventStruct buildGurlEvent(ProcessSerialNumberStruct psn, AEDescListStruct urls, int index) {
		AppleEventStruct event = new AppleEventStruct();
		AEDescStruct url = new AEDescStruct();
		
		MacOSError.checkResult(AEDataModelFunctions.AEGetNthDesc(urls, index, 1413830740 /* 'TEXT' */, null, url));
		try {
			AEAddressDescStruct addr = new AEAddressDescStruct();
		
			MacOSError.checkResult(AEDataModelFunctions.AECreateDesc(1886613024 /* 'psn ' */, psn.getByteArray(), 8, addr));
			try {
				MacOSError.checkResult(
					AEDataModelFunctions.AECreateAppleEvent(
						GURL_EVENT_CLASS,
						GURL_EVENT_ID,
						addr,
						(short) -1,
						0,
						event
					)
				);
			} finally {
				AEDataModelFunctions.AEDisposeDesc(addr);
			}
			
			MacOSError.checkResult(
				AEDataModelFunctions.AEPutParamDesc(
					event,
					757935405,	// '----'
					url
				)
			);
		} finally {
			AEDataModelFunctions.AEDisposeDesc(url);
		}

		return event;
	}
	
	/**
	 * Sends one GURL event per URL, using indices 1 to the count, and disposes the urls list when
	 * done or on failure.
	 */
	private static void sendUrlList(ProcessSerialNumberStruct psn, AEDescListStruct urls) {
		int[] cnt = new int[1];
		
		MacOSError.checkResult(AEDataModelFunctions.AECountItems(urls, cnt));

		try {
			for (int i = 0; i < cnt[0]; ++i) {
				AppleEventStruct gurl = buildGurlEvent(psn, urls, i + 1);

				try {
					 MacOSError.checkResult(
						AppleEventFunctions.AESend(
							gurl,
							new AppleEventStruct(),
							1,
							(short) 0,
							-1,
							null,
							null
						)
					);
				} finally {
					AEDataModelFunctions.AEDisposeDesc(gurl);
				}
			}
		} finally {
			AEDataModelFunctions.AEDisposeDesc(urls);
		}
	}

	/**
	 * The process object exists before URLs are sent, so that if sending fails the launched
	 * application can be sent a quit event before the error is rethrown. The lists and launch
	 * block are always disposed.
	 */
	private static MacOSProcess launchMacProcess(String[] cmdarray) {
		// build launch parameter structs and launch
		MacOSProcess result = null;
		
		AEDescListStruct files = new AEDescListStruct();
		AEDescListStruct urls = new AEDescListStruct();

		buildParamsLists(cmdarray, files, urls);
		
		LaunchParamBlockRecStruct lpbr = null;
		
		try {
			lpbr = buildLaunchParams(cmdarray, files);
			MacOSError.checkResult(ProcessFunctions.LaunchApplication(lpbr));
			
			ProcessSerialNumberStruct psn = lpbr.getLaunchProcessSN();

			result = new MacOSProcess(psnToLong(psn));
			
			// The documents are also sent as a separate odoc event, but only when the preferred
			// size reads 0 after launch and arguments were given.
			if (0 == lpbr.getLaunchPreferredSize() && cmdarray.length > 1) {
				sendOdocList(psn, files);
			}
			
			try {
				sendUrlList(lpbr.getLaunchProcessSN(), urls);
			} catch (MacOSError e) {
				killProcess(result);
				result = null;
				throw e;
			}
		} finally {
			AEDataModelFunctions.AEDisposeDesc(files);
			AEDataModelFunctions.AEDisposeDesc(urls);
			disposeLaunchParams(lpbr);
		}
		
		return result;
	}

	/**
	 * Static initialization runs before any static method of the class, so both fields hold the
	 * "GURL" code when buildGurlEvent reads them.
	 */
	private static int GURL_EVENT_CLASS = OSUtils.makeOSType("GURL"), GURL_EVENT_ID = GURL_EVENT_CLASS;
	
	/**
	 * Does nothing for an empty list; otherwise sends one odoc event with all files and disposes
	 * the event and address even on failure.
	 */
	private static void sendOdocList(ProcessSerialNumberStruct ps, AEDescListStruct files) {
		int[] cnt = new int[1];
		MacOSError.checkResult(AEDataModelFunctions.AECountItems(files, cnt));
		if (cnt[0] > 0) {
			AEAddressDescStruct addr = new AEAddressDescStruct();
			MacOSError.checkResult(
				AEDataModelFunctions.AECreateDesc(
					1886613024,	// 'psn '
					ps.getByteArray(),
					8,
					addr
				)
			);
			AppleEventStruct event = new AppleEventStruct();
			AppleEventStruct reply = new AppleEventStruct();
			
			try {	
				MacOSError.checkResult(
					AEDataModelFunctions.AECreateAppleEvent(
						1634039412,	// 'aevt'
						1868853091,	// 'odoc'
						addr,
						(short) -1,
						0,
						event
					)
				);
				try {
					MacOSError.checkResult(
						AEDataModelFunctions.AEPutParamDesc(
							event,
							757935405,	// '----'
							files
						)
					);
					MacOSError.checkResult(
						AppleEventFunctions.AESend(
							event, reply,
							1,
							(short) 0,
							-1,
							null, null
						)
					);
				} finally {
					AEDataModelFunctions.AEDisposeDesc(event);
				}
			} finally {
				AEDataModelFunctions.AEDisposeDesc(addr);
			}
		}
	}

	/**
	 * Returns true only when GetProcessInformation reports no error for the serial number rebuilt
	 * from p.psn; any error reads as not running.
	 */
	static boolean isProcessRunning(MacOSProcess p) {
		ProcessSerialNumberStruct psn = longToPsn(p.psn);
		ProcessInfoRecStruct pirs = new ProcessInfoRecStruct();

		pirs.setProcessInfoLength(60);
		return ProcessFunctions.GetProcessInformation(psn, pirs) == 0;
	}
	
	/**
	 * Sends a quit event to the process; failures surface as MacOSError from checkResult.
	 */
	static void killProcess(MacOSProcess p) {
		ProcessSerialNumberStruct psn = longToPsn(p.psn);
		AEAddressDescStruct addr = new AEAddressDescStruct();
		MacOSError.checkResult(
			AEDataModelFunctions.AECreateDesc(
				1886613024,	// 'psn '
				psn.getByteArray(),
				8,
				addr
			)
		);
		AppleEventStruct event = new AppleEventStruct();
		AppleEventStruct reply = new AppleEventStruct();
		
		try {
			MacOSError.checkResult(
				AEDataModelFunctions.AECreateAppleEvent(
					1634039412,	// 'aevt'
					1903520116,	// 'quit'
					addr,
					(short) -1,
					0,
					event
				)
			);
		} finally {
			AEDataModelFunctions.AEDisposeDesc(addr);
		}
		
		try {
			MacOSError.checkResult(
				AppleEventFunctions.AESend(
					event,
					reply,
					1,
					(short) 0,
					-1,
					null, null
				)
			);
		} finally {
			AEDataModelFunctions.AEDisposeDesc(event);
		}
	}

}

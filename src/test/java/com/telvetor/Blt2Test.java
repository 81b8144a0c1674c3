/*
 * Robolectric tests of Blt2, the classic transport, with the test playing the reader. The test
 * reads command frames from the shadow socket's output sink and feeds reply bytes into its input
 * stream. connect() brings up a link and fetches the private socket by reflection. answer() runs
 * on a single-thread executor, so queued answers each take one command frame in order.
 * ShadowRealSleep turns sendCmd()'s 10 ms polling into a real wait, so the answering thread runs
 * meanwhile.
 */
package com.telvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The classic transport, with the test playing the reader at the socket's other end. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRealSleep.class)
public class Blt2Test
{
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Every onBtState value in order; tests wait on it with a timeout where the report may come
	 * later.
	 */
	private final LinkedBlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
	// Answers from a thread that stays alive, as the pipe behind the socket needs.
	private final ExecutorService reader = Executors.newSingleThreadExecutor();
	private Blt2 blt;

	@After
	public void tearDown()
	{
		reader.shutdownNow();
	}

	/**
	 * Shadow device with a chosen name and type, shared with Blt4Test.
	 */
	static BluetoothDevice device(String address, String name, int type)
	{
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		ShadowBluetoothDevice shadow = shadowOf(device);
		shadow.setName(name);
		shadow.setType(type);
		return device;
	}

	/** Collects the DeviceInfo of every "invs.blt" broadcast with cmd 2. */
	static List<DeviceInfo> listen(Context context)
	{
		final List<DeviceInfo> found = new ArrayList<>();
		context.registerReceiver(new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context c, Intent intent)
			{
				if (intent.getIntExtra("cmd", 0) == 2)
				{
					found.add((DeviceInfo) intent.getSerializableExtra("DeviceInfo"));
				}
			}
		}, new IntentFilter("invs.blt"));
		return found;
	}

	private ShadowBluetoothSocket connect() throws Exception
	{
		blt = new Blt2(context);
		blt.setCallback(states::add);
		// Given the 00:0E:0B form; Blt2 keeps the 00:0E:0E form in mAddr.
		assertTrue(blt.connectBt("00:0E:0B:12:34:56"));
		// True arrives once the socket is open; five seconds bound a hang.
		assertEquals(Boolean.TRUE, states.poll(5, TimeUnit.SECONDS));
		// Reflection is needed because mSocket is private, and its shadow gives both ends of the
		// socket's pipe.
		Field socket = Blt2.class.getDeclaredField("mSocket");
		socket.setAccessible(true);
		return shadowOf((BluetoothSocket) socket.get(blt));
	}

	/** Reads the command frame the library wrote, then answers with the given pieces. */
	private Future<byte[]> answer(final ShadowBluetoothSocket socket, final int cmdLen, final byte[]... pieces)
	{
		return reader.submit(() -> {
			// A command frame is its data plus 8 bytes: five head bytes, two length bytes and a
			// check byte, so 10 for 20 01.
			byte[] frame = new byte[cmdLen + 8];
			InputStream sink = socket.getOutputStreamSink();
			// read() may return fewer bytes than asked, so it loops until the frame is whole.
			for (int n = 0; n < frame.length; )
			{
				n += sink.read(frame, n, frame.length - n);
			}
			OutputStream feeder = socket.getInputStreamFeeder();
			for (byte[] piece : pieces)
			{
				feeder.write(piece);
				feeder.flush();
				// The pause lets the receive side get each piece on its own, so assembly across
				// reads is exercised.
				Thread.sleep(50);
			}
			return frame;
		});
	}

	@Test
	public void scanReportsPairedAndFoundClassicReaders()
	{
		BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
		shadowOf(adapter).setBondedDevices(new HashSet<>(Arrays.asList(
				device("00:0E:0E:00:00:01", "paired", BluetoothDevice.DEVICE_TYPE_CLASSIC),
				device("00:0E:0B:00:00:02", "paired 0B", BluetoothDevice.DEVICE_TYPE_CLASSIC))));
		List<DeviceInfo> found = listen(context);

		blt = new Blt2(context);
		blt.scanDevice(true);
		assertTrue(adapter.isDiscovering());
		for (BluetoothDevice device : Arrays.asList(
				device("00:0E:0E:00:00:03", "found", BluetoothDevice.DEVICE_TYPE_CLASSIC),
				device("00:0E:0B:00:00:04", "found 0B", BluetoothDevice.DEVICE_TYPE_CLASSIC),
				device("00:0E:0E:00:00:05", "found LE", BluetoothDevice.DEVICE_TYPE_LE)))
		{
			context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device));
		}
		// Delivers the queued ACTION_FOUND broadcasts and the library's own "invs.blt" reports.
		shadowOf(Looper.getMainLooper()).idle();

		// Of five devices only the classic ones under 00:0E:0E are reported, paired ones first;
		// the 0B and LE ones are dropped.
		assertEquals(2, found.size());
		assertEquals("paired", found.get(0).name);
		assertEquals("00:0E:0E:00:00:01", found.get(0).address);
		assertEquals("found", found.get(1).name);
		assertEquals("00:0E:0E:00:00:03", found.get(1).address);

		blt.scanDevice(false);
		assertFalse(adapter.isDiscovering());
	}

	@Test
	public void connectOpensTheSocketAndReportsTheState() throws Exception
	{
		connect();
		assertEquals("00:0E:0E:12:34:56", blt.mAddr);

		Blt2 bad = new Blt2(context);
		bad.setCallback(states::add);
		// A malformed address fails at once: false is returned and already queued, so poll() needs
		// no wait.
		assertFalse(bad.connectBt("not an address"));
		assertEquals(Boolean.FALSE, states.poll());
	}

	@Test
	public void sendCmdReturnsTheStatusAndFrameOfAReplyInPieces() throws Exception
	{
		ShadowBluetoothSocket socket = connect();
		// The body 00 00 90 ... puts status 0x90 in the body's third byte, and sendCmd() returns
		// it.
		byte[] reply = invsUtil.CmdData(invsUtil.hexStringToByte("00 00 90 01 02 03 04"));
		// Split after 6 bytes, before the length bytes are complete, so the first piece alone
		// gives packLen 0.
		Future<byte[]> written = answer(socket, 2, Arrays.copyOf(reply, 6), Arrays.copyOfRange(reply, 6, reply.length));

		byte[] buf = new byte[64];
		assertEquals(0x90, blt.sendCmd(1, invsUtil.hexStringToByte("20 01"), buf, 3000));
		// The bytes written are exactly CmdData of the command data.
		assertArrayEquals(invsUtil.CmdData(invsUtil.hexStringToByte("20 01")), written.get());
		assertArrayEquals(reply, Arrays.copyOf(buf, reply.length));
	}

	@Test
	public void disconnectReportsFalseAndCommandsThenFail() throws Exception
	{
		ShadowBluetoothSocket socket = connect();
		blt.disconnectBt();
		// A real socket's close() wakes the blocked read; here the test does the stack's part.
		socket.getInputStreamFeeder().close();
		assertEquals(Boolean.FALSE, states.poll(5, TimeUnit.SECONDS));
		// With the socket closed, sendCmdData() fails and sendCmd() returns at once without
		// waiting.
		assertEquals(invsUtil.ERR_OPENECOMM, blt.sendCmd(1, invsUtil.hexStringToByte("20 01"), null, 1000));
	}

	@Test
	public void aLinkLostDuringCommand7EndsItWithMinusOne() throws Exception
	{
		final ShadowBluetoothSocket socket = connect();
		// Takes the command frame only; the close queued next on the same thread runs after it, so
		// the link drops after the command is sent.
		answer(socket, 2);
		// The reader goes away after the command: the receive thread reads -1.
		reader.submit(() -> { socket.getInputStreamFeeder().close(); return null; });
		ExecutorService caller = Executors.newSingleThreadExecutor();
		// Runs on its own thread so the wait can be bounded at 5 s; the 3 s timeout would give 0,
		// so -1 shows the lost link ended the wait.
		Future<Integer> status = caller.submit(() -> blt.sendCmd(7, invsUtil.hexStringToByte("30 01"), null, 3000));
		assertEquals(-1, (int) status.get(5, TimeUnit.SECONDS));
		assertEquals(Boolean.FALSE, states.poll(5, TimeUnit.SECONDS));
		caller.shutdown();
	}

	@Test
	public void sendCmdChecksAssemblesAndTimesOut() throws Exception
	{
		ShadowBluetoothSocket socket = connect();
		byte[] cmd = invsUtil.hexStringToByte("30 01");

		// A wrong check byte gives 65.
		byte[] bad = invsUtil.CmdData(invsUtil.hexStringToByte("00 00 90"));
		// Flipping the lowest bit of the check byte makes checkData() return 3.
		bad[bad.length - 1] ^= 1;
		answer(socket, 2, bad);
		assertEquals(65, blt.sendCmd(1, cmd, null, 3000));

		// Command 7 collects a card read with fingerprint, 2321 bytes, whole.
		byte[] body = new byte[2313];
		// With 2313 body bytes the length field is 2314 and the frame 2321 bytes, the largest
		// reply.
		body[2] = (byte) 0x90;
		Arrays.fill(body, 3, body.length, (byte) 0x5a);
		byte[] card = invsUtil.CmdData(body);
		// Pieces of 1000, 1000 and 321 bytes, which command 7 gathers in mDataExt before checking.
		answer(socket, 2, Arrays.copyOf(card, 1000), Arrays.copyOfRange(card, 1000, 2000), Arrays.copyOfRange(card, 2000, card.length));
		byte[] buf = new byte[4096];
		assertEquals(0x90, blt.sendCmd(7, cmd, buf, 3000));
		assertArrayEquals(card, Arrays.copyOf(buf, card.length));

		// No reply in time gives 0.
		answer(socket, 2);
		// answer() takes the command frame but sends nothing, so after 300 ms sendCmd() gives up
		// with 0.
		assertEquals(0, blt.sendCmd(1, cmd, null, 300));
	}
}

/*
 * Robolectric tests of Blt4, the BLE transport. A GATT connection interceptor hands the test the
 * BluetoothGatt and offers chosen services. The test plays the reader by replacing the GATT
 * callback to watch characteristic writes, and by calling Blt4's own callback with notifications.
 * Set 3 of InvsUid is the set offered, with its notify characteristic and CCC descriptor.
 */
package com.telvetor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;

/** The BLE transport, with the test playing the reader behind Robolectric's GATT. */
@RunWith(RobolectricTestRunner.class)
public class Blt4Test
{
	private final Context context = RuntimeEnvironment.getApplication();
	private final LinkedBlockingQueue<Boolean> states = new LinkedBlockingQueue<>();
	/**
	 * Made fresh for each test, as JUnit builds a new instance per test method.
	 */
	private final Blt4 blt = new Blt4(context);
	private final BluetoothGattCharacteristic readCha = new BluetoothGattCharacteristic(InvsUid.UUID_READ_CHA3,
			BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
	private final BluetoothGattCharacteristic writeCha = new BluetoothGattCharacteristic(InvsUid.UUID_WRITE_CHA3,
			BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
	/**
	 * Attached to readCha in connectToSet3(); the test checks that Blt4 writes the
	 * enable-notification value into it.
	 */
	private final BluetoothGattDescriptor ccc = new BluetoothGattDescriptor(InvsUid.UUID_CCC,
			BluetoothGattDescriptor.PERMISSION_WRITE);
	private BluetoothGatt gatt;

	private static BluetoothGattService service(UUID uuid, BluetoothGattCharacteristic... characteristics)
	{
		BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		for (BluetoothGattCharacteristic characteristic : characteristics)
		{
			service.addCharacteristic(characteristic);
		}
		return service;
	}

	/** Connects to a reader at 00:0E:0B:12:34:56 that offers the given services. */
	private void connect(final BluetoothGattService... services)
	{
		BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:0E:0B:12:34:56");
		// Blt4 is given 00:0E:0E but the interceptor sits on the 00:0E:0B device, so the test
		// expects the GATT link on the 0B form; otherwise gatt stays null.
		shadowOf(device).setGattConnectionInterceptor(newGatt -> {
			gatt = newGatt;
			for (BluetoothGattService service : services)
			{
				shadowOf(newGatt).addDiscoverableService(service);
			}
		});
		blt.setCallback(states::add);
		assertTrue(blt.connectBt("00:0E:0E:12:34:56"));
	}

	private void connectToSet3()
	{
		readCha.addDescriptor(ccc);
		// An unrelated service is listed first, so the lookup must skip it to find set 3.
		connect(service(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")),
				service(InvsUid.UUID_READ_SRV3, readCha, writeCha));
		// Exactly one true is already queued, with no looper idling.
		assertEquals(Arrays.asList(true), new ArrayList<>(states));
		states.clear();
	}

	@Test
	public void scanReportsEachLeDevice()
	{
		List<DeviceInfo> found = Blt2Test.listen(context);
		blt.scanDevice(true);
		ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
		BluetoothAdapter.LeScanCallback callback = adapter.getSingleLeScanCallback();
		// LE results are reported without the classic scan's address filter: the 11:22 device also
		// appears.
		callback.onLeScan(Blt2Test.device("00:0E:0B:00:00:01", "reader", BluetoothDevice.DEVICE_TYPE_LE), -50, new byte[0]);
		callback.onLeScan(Blt2Test.device("11:22:33:44:55:66", "other", BluetoothDevice.DEVICE_TYPE_LE), -60, new byte[0]);
		// Delivers the broadcasts posted for each result.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(2, found.size());
		assertEquals("reader", found.get(0).name);
		assertEquals("00:0E:0B:00:00:01", found.get(0).address);
		assertEquals("11:22:33:44:55:66", found.get(1).address);

		blt.scanDevice(false);
		// Stopping removes the scan callback from the adapter.
		assertTrue(adapter.getLeScanCallbacks().isEmpty());
	}

	@Test
	public void connectUsesTheFirstKnownSetAndReportsTrue()
	{
		connectToSet3();
		assertTrue(shadowOf(gatt).isConnected());
		// Notifications were turned on by writing the standard enable value into the CCC
		// descriptor.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, ccc.getValue());
		// The 10 s timer was stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertTrue(states.isEmpty());

		Blt4 bad = new Blt4(context);
		bad.setCallback(states::add);
		// An empty or short address fails at once, each queuing false.
		assertFalse(bad.connectBt(""));
		assertFalse(bad.connectBt("00:0E:0E"));
		assertEquals(Arrays.asList(false, false), new ArrayList<>(states));
	}

	@Test
	public void sendCmdWritesPiecesAndAssemblesTheNotifiedReply()
	{
		connectToSet3();
		// A 25-byte body makes a 33-byte frame, notified as 20 then 13 bytes.
		final byte[] reply = invsUtil.CmdData(invsUtil.hexStringToByte("00 00 90 01 02 03 04 05 06 07 08 09 0a 0b 0c 0d 0e 0f 10 11 12 13 14 15 16"));
		final ShadowBluetoothGatt shadow = shadowOf(gatt);
		// Kept so notifications can still reach Blt4 after its callback is replaced below.
		final BluetoothGattCallback blt4Callback = shadow.getGattCallback();
		final List<byte[]> pieces = new ArrayList<>();
		final ByteArrayOutputStream written = new ByteArrayOutputStream();
		// The reader: once the whole command is in, it notifies the reply in two pieces.
		shadow.setGattCallback(new BluetoothGattCallback()
		{
			@Override
			public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status)
			{
				assertEquals(writeCha, c);
				pieces.add(c.getValue());
				written.write(c.getValue(), 0, c.getValue().length);
				// 53 is the 45-byte command plus its 8 framing bytes, so the reply goes out once
				// the last piece is written.
				if (written.size() == 53)
				{
					readCha.setValue(Arrays.copyOf(reply, 20));
					blt4Callback.onCharacteristicChanged(g, readCha);
					readCha.setValue(Arrays.copyOfRange(reply, 20, reply.length));
					blt4Callback.onCharacteristicChanged(g, readCha);
				}
			}
		});

		byte[] cmd = new byte[45];
		cmd[0] = 0x20;
		byte[] buf = new byte[64];
		assertEquals(0x90, blt.sendCmd(1, cmd, buf, 3000));
		// The 53-byte frame went out in writes of at most 20 bytes: 20, 20, 13.
		assertEquals(Arrays.asList(20, 20, 13), Arrays.asList(pieces.get(0).length, pieces.get(1).length, pieces.get(2).length));
		assertArrayEquals(invsUtil.CmdData(cmd), written.toByteArray());
		assertArrayEquals(reply, Arrays.copyOf(buf, reply.length));
	}

	@Test
	public void aReaderWithNoKnownSetTimesOutAfterTenSeconds()
	{
		// Only an unrelated service is offered, so no known set is found and nothing stops the 10
		// s timer.
		connect(service(UUID.fromString("0000180f-0000-1000-8000-00805f9b34fb")));
		// At 9.9 s no state is reported yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9900));
		assertTrue(states.isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// The timer reports false, as does the link that its disconnectBt() takes down.
		assertEquals(Arrays.asList(false, false), new ArrayList<>(states));
	}

	@Test
	public void disconnectReportsFalseOnceTheLinkIsDown()
	{
		connectToSet3();
		blt.disconnectBt();
		// A single false, from the link going down.
		assertEquals(Arrays.asList(false), new ArrayList<>(states));
		assertTrue(shadowOf(gatt).isClosed());
	}
}

/*
 * Runs a request-reply byte protocol with a device over a DataOutputStream and turns an uploaded
 * note into packed points added to a PaperData. Request methods build a short command and pass it
 * to SendMessage, which arms reception and writes the command from a Timer thread. They then spin
 * on the volatile _DataRec and _SendNack flags, which change only when UploadProtocolAnalyz, given
 * each reply byte, completes a message, or when a TimeOut timer sets _DataRec to SendAgain.
 * GetNextNote chains status, note info, upload of note 1, then abort and delete. Separately,
 * InData decodes a six-byte point stream into a 128-slot ring buffer that GetNextXYPoint drains.
 */
package com.aldaDex.util;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class uploadNote {

	/**
	 * Indexed by note number and filled from NoteStatus replies; a flag is true when reply byte 5
	 * is zero.
	 */
	public boolean[] _NewNoteFlag = new boolean[100];
	public int[] _NoteSize = new int[100];
	public boolean _MobileMode= false;

	private static final int FirstByte = 0;
	private static final int SecondByte = 1;
	private static final int XYBytes = 2;
	private static final int SetMode = 0xA0;
	private static final int StatusReq = 0xB5;
	private static final int InfoCmd = 0xB6;
	private static final int DeleteNotes = 0xB0;
	/**
	 * Values of _ReceiveState that choose how a finished reply is decoded. Status equals
	 * CommandMode (1), so a NoteStatus reply that sets _DataRec to Status counts as success in
	 * GetStatus.
	 */
	private static final int Status = 1;
	private static final int NoteStatus = 2;
	private static final int NoteUpload = 3;
	private static final int Ack = 0xB8;
	private static final int UploadReq = 0xB7;
	private static final int CommandMode = 1;
	private static final int WritingMode = 1;
	private static final int Abort = 3;
	private static final int ModeChange = 4;
	private static final int StatusLen = 7;
	private static final int NoteStatusLen = 6;
	private static final int AckOk = 0;
	private static final int SendAgain = 2;
	private static final int RetryLimit = 4;
	private DataOutputStream _dout;
	private PaperData _paper;
	private boolean GetDataPhase;
	private int _ByteNo;
	public int _RetryCounter = 0, _AckCount = 0;
	Timer _timer, _timer1;
	/**
	 * Set by SendMessage and cleared by SendData after writing or by TimeOut; SendData writes
	 * nothing if it is already clear.
	 */
	private volatile boolean _MassegeInProcess = false;
	private byte[] _Command = new byte[3];
	private int _CmdLen = 0;
	public int _SizeOfAllNotes;
	/**
	 * Holds one reply: byte 0 is the length N, bytes 1..N the body, whose last byte is a checksum
	 * making the XOR of bytes 1..N zero. N must stay below 80.
	 */
	public byte[] _ReceiveBuffer= new byte[80];
	private int _NumberOfExpactedBytes, _NoteNumber;
	private byte _CRC;
	public int _DebugStae = 0;
	public int _DebugData = 0;
	public String _DebugError = " ";
	public byte[] _DebugBuf = new byte[50];
	public int _DebugPtr = 0;
	/**
	 * Set by UploadProtocolAnalyz so GetNote's loop sends an ack, or on a bad checksum or too-long
	 * length.
	 */
	private volatile boolean _SendAck = false, _SendNack = false;
	private byte[] _LocalBuf = new byte[10];

	/**
	 * Only slots 0..127 are used, as both pointers are masked with 0x7F.
	 */
	private int[] _Xbuf = new int[129];
	private int[] _Ybuf = new int[129];
	private int[] _CommandBuff= new int[129];
	private int _InPtr = 0, _OutPtr = 0, _TempPtr, _TotalReveiveBytes;
	private int _State = 0, _Command2;
	/**
	 * 0 while waiting; a reply sets CommandMode (1) or SendAgain (2), a timeout sets SendAgain,
	 * and a nack in GetStatus gives Abort (3).
	 */
	volatile int _DataRec = 0;
	public int _NumberOfNotes = 0;
	public int _ReceiveState = 1;
	private boolean _ExpactHeader = true;
	private int[] _TempData= new int[4];

	public void SetOutChannle(DataOutputStream dout) {
		_dout = dout;
	}

	public int GetStatus() {
		byte[] comm = new byte[3];
		int Len;
		// Set before sending so the very first reply byte is decoded as a status reply.
		_ReceiveState = Status;
		comm[FirstByte] = (byte) StatusReq;
		Len = 1;
		_SendNack = false;
		_DataRec = 0;
		SendMessage(comm, Len, 400, true);
		_timer = new Timer();
		_timer.schedule(new TimeOut(), 5 * 1000);
		// Nothing on this thread changes these flags, so the wait ends only through
		// UploadProtocolAnalyz or the TimeOut timer.
		while ((_DataRec == 0) && (_SendNack == false))
		{
		}
		if (_SendNack)
			_DataRec = Abort;
		_timer.cancel();
		_ReceiveState = NoteStatus;
		_NoteNumber = 1;
		if (_DataRec == CommandMode) {
			_DebugError = "gen staus ok num note= "
					+ Integer.toString(_NumberOfNotes);
			comm[FirstByte] = (byte) (InfoCmd);
			Len = 3;
			// Note number goes little-endian in bytes 1 and 2; the reply is stored under the same
			// _NoteNumber.
			comm[SecondByte] = (byte) (_NoteNumber & 0xFF);
			comm[XYBytes] = (byte) ((_NoteNumber >> 8) & 0xFF);
			_DataRec = 0;
			SendMessage(comm, Len, 300, true);
			_timer = new Timer();
			_timer.schedule(new TimeOut(), 5 * 1000);
			while ((_DataRec == 0) && (_SendNack == false)) {
			}
			if (_SendNack)
				_DataRec = Abort;
			_timer.cancel();
		}
		return _DataRec;
	}

	private void GetNote(int NoteNumber) {
		byte[] comm = new byte[3];
		int Len;

		comm[FirstByte] = (byte) (UploadReq);
		Len = 3;
		comm[SecondByte] = (byte) (_NoteNumber & 0xFF);
		comm[XYBytes] = (byte) ((_NoteNumber >> 8) & 0xFF);
		_DataRec = 0;
		_ReceiveState = NoteUpload;
		_ExpactHeader = true;
		_SendNack = false;
		_SendAck = false;
		SendMessage(comm, Len, 300, true);
		_timer = new Timer();
		// One 35-second timer covers every block of the upload; it is not restarted per block.
		_timer.schedule(new TimeOut(), 35 * 1000);
		 //send ack
		while (_DataRec == 0) {
			// Each ack goes through SendMessage and so rearms reception, which
			// UploadProtocolAnalyz turns off after every complete block.
			if (_SendAck) {
				comm[FirstByte] = (byte) (Ack);
				Len = 2;
				comm[SecondByte] = AckOk;
				SendMessage(comm, Len, 20, false);
				_SendAck = false;
				_DebugError = "ack was sent" + Integer.toOctalString(_AckCount);
				_AckCount++;
			}
			if (_SendNack)   // need to abort command
			{
				comm[FirstByte] = (byte) (Ack);
				Len = 2;
				comm[SecondByte] = Abort;
				// SendAgain ends the loop, so a bad block aborts the whole upload.
				_DataRec = SendAgain;
				_DebugError = _DebugError + "to much retrays";
				SendMessage(comm, Len, 20, false);
				_SendNack = false;
				_RetryCounter++;
			}
		}
		_timer.cancel();
		if (_DataRec == CommandMode)// note uploaded successfully
		{
			_DebugError = "Note was uploaded succsesully";
			SendAboart();
			ErazeNotes();
		}
	}

	public int IsDataInBuf() {
		// number of points waiting in the ring buffer
		return (_InPtr - _OutPtr) & 0x7F;
	}

	public  XYData GetNextXYPoint() {
		XYData temp = new XYData();

		temp.X = _Xbuf[_OutPtr];
		temp.Y = _Ybuf[_OutPtr];
		temp.Status = _CommandBuff[_OutPtr];
		// When the buffer is empty the point at _OutPtr is returned again without advancing.
		if (_InPtr != _OutPtr)
			_OutPtr++;
		_OutPtr = _OutPtr & 0x7F;
		return temp;
	}

	/**
	 * Example: 0x81 0x85 0x10 0x27 0x20 0x4E passes both sync tests (0x81 & 0xFC and 0x85 & 0xF0
	 * are 0x80) and stores status 5, X 10000, Y 20000.
	 */
	public boolean InData(byte Data)// return true if have one xy point
	{
		switch (_State) {
		case FirstByte:
			if ((Data & 0xFC) == 0x80) {
				_State++;
			}
			break;
		case SecondByte:
			if ((Data & 0xF0) == 0x80) {
				_Command2 = (short) Data & 0x0f;
				_State = XYBytes;
				_ByteNo = 0;
			} else
				_State = FirstByte;
			break;
		case XYBytes:
			_LocalBuf[_ByteNo++] = Data;
			// After the fourth data byte X and Y are read as unsigned little-endian 16-bit values.
			if (_ByteNo > 3) {
				_Xbuf[_InPtr] = (int) (_LocalBuf[0] & 0xFF)
						+ (int) ((_LocalBuf[1] << 8) & 0xFF00);
				_Ybuf[_InPtr] = (int) (_LocalBuf[2] & 0xFF)
						+ (int) ((_LocalBuf[3] << 8) & 0xFF00);
				_CommandBuff[_InPtr] = _Command2;
				_State = FirstByte;
				_InPtr++;
				_InPtr &= 0x7F;
				return true;
			}
			break;
		}
		return false;

	}

	private void SendAboart() {
		byte[] comm = new byte[3];
		int Len;

		comm[FirstByte] = (byte) (Ack);
		Len = 2;
		comm[SecondByte] = Abort;
		SendMessage(comm, Len, 200, true);
	}

	public int ErazeNotes() {
		byte[] comm = new byte[3];
		int Len;

		comm[FirstByte] = (byte) DeleteNotes;
		Len = 1;
		_ReceiveState = DeleteNotes;
		SendMessage(comm, Len, 700, true);
		// Returns at once, before any reply; the delete reply is decoded later by
		// UploadProtocolAnalyz.
		return _DataRec;
	}

	public void GetNextNote(PaperData paper) {

		_paper = paper;
		int k = -1;
		_DebugError = "Start the status process";
		SetMobileMode();
		// GetStatus returns CommandMode only when both the status and the note info replies
		// arrived with a valid checksum.
		if ((GetStatus() == CommandMode) && (_NumberOfNotes != 0)) {
			if (k > 0)
			{
				_DebugError = "S req ok start load note num "
						+ Integer.toString(k);
				GetNote(k);
			} else {
				_DebugError = "S req ok start load note numh "
						+ Integer.toString(1);
				GetNote(1);
			}
		}
		if (_DataRec != CommandMode)
			SendAboart();
		SetConnectedMode();
	}
	public void SetMobileMode(){
		_MobileMode = true;
	}
	public void SetConnectedMode(){
		_MobileMode = false;
	}
	public void UploadProtocolAnalyz(byte DataI)// parses one received byte of a device reply
	{
		int Tx, Ty, tmp;
		_DebugStae = 1;
		// Bytes arriving while no message is armed are dropped.
		if (GetDataPhase) {
			_DebugStae = 2;
			if (_ByteNo == 0) {
				if (_ReceiveState == Status) { // all massege have the same
												// length
					// except the status req
					if (DataI == StatusLen) {
						_NumberOfExpactedBytes = DataI & 0xff;
						_CRC = 0;
					} else {
						_ByteNo++;
						_NumberOfExpactedBytes = StatusLen;
						_ReceiveBuffer[0] = StatusLen;
						_ReceiveBuffer[_ByteNo] = DataI;
						_CRC = DataI;
					}

				} else {
					_NumberOfExpactedBytes = DataI & 0xff;
					_CRC = 0;
				}
				if (_NumberOfExpactedBytes >= _ReceiveBuffer.length) {
					GetDataPhase = false;
					_SendNack = true;
					return;
				}
				_ReceiveBuffer[_ByteNo] = DataI;
				_DebugStae = 3;
			}

			else {
				_ReceiveBuffer[_ByteNo] = DataI;
				_CRC = (byte) (_CRC ^ DataI);
				_DebugStae = 4;
			}

			// With length N the message ends on byte N, so N+1 bytes are read in all.
			if (_ByteNo >= _NumberOfExpactedBytes) {
				GetDataPhase = false;
				_DebugStae = 5;
				if ((_ReceiveState == NoteUpload && _NumberOfExpactedBytes > 0 && (_CRC == _ReceiveBuffer[_NumberOfExpactedBytes - 1])))
					_CRC = 0; // upload blocks also accept a checksum equal to the last byte
				if (_CRC == 0) {
					switch (_ReceiveState) {
					case Status:
						// Note count is bytes 1-2 and total size bytes 3-6, both little-endian.
						_NumberOfNotes = ((int) _ReceiveBuffer[1] & 0xFF)
								+ (int) ((_ReceiveBuffer[2] << 8) & 0xFF00);
						_SizeOfAllNotes = ((int) _ReceiveBuffer[3] & 0xFF)
								+ (int) ((_ReceiveBuffer[4] << 8) & 0xFF00)
								+ (int) ((_ReceiveBuffer[5] << 16) & 0xFF0000)
								+ (int) ((_ReceiveBuffer[6] << 24) & 0xFF000000);
						_DataRec = CommandMode;
						_DebugStae = 6;
						break;
					case NoteStatus:
						_NoteSize[_NoteNumber] = ((int) _ReceiveBuffer[1] & 0xFF)
								+ (int) ((_ReceiveBuffer[2] << 8) & 0xFF00)
								+ (int) ((_ReceiveBuffer[3] << 16) & 0xFF0000)
								+ (int) ((_ReceiveBuffer[4] << 24) & 0xFF000000);
						if (_ReceiveBuffer[5] == 0)
							_NewNoteFlag[_NoteNumber] = true;
						else
							_NewNoteFlag[_NoteNumber] = false;
						_DebugStae = 7;
						_DataRec = Status;
						break;
					case NoteUpload:
						if ((_NumberOfExpactedBytes < 20) && _ExpactHeader)// first block too short for the header
						{
							_SendNack = true;
							_DebugStae = 30;
							break;
						}
						int i = 1;
						if (_ExpactHeader)
						{
							if (_NumberOfExpactedBytes < 20)
								_SendNack = true;
							_DebugStae = 31;
							// The first block's bytes 1 to 14 are header, so points start at byte
							// 15.
							i = 15; // skip the note header
							_ExpactHeader = false;
							_TempPtr = 0;
							_TotalReveiveBytes = 0;
							_DebugStae = 31;
							_paper.Ptr = 0;
							_paper.InkOnPaper = true;
						}
						// Bytes 1..N-1 are data; the checksum byte N is skipped. _TempPtr carries
						// over, so a four-byte point may span two blocks.
						for (; i < _NumberOfExpactedBytes; i++) {
							_TempData[_TempPtr] = _ReceiveBuffer[i] & 0xFF;
							_TempPtr++;
							if (_TempPtr >= 4) {
								_TempPtr = 0;
								// The bytes 00 00 00 80 are a marker and add 0 instead of a point.
								if ((_TempData[0] | _TempData[1] | _TempData[2]) == 0
										&& (_TempData[3] == 0x80))
									_paper.add(0);
								else {
									// Example: X bytes 0C FE give 0xFE0C, sign-extended to -500,
									// plus 4500 is 4000; Y bytes D0 07 give 2000, minus 1000 is
									// 1000; packed as 4000 + (1000 << 16).
									Tx = ((0xff) & _TempData[0])
											+ ((_TempData[1] << 8) & 0xFF00);
									if ((0x8000 & Tx) == 0x8000)
									Tx |= 0xffff0000;
									Tx += 0x1194;
									if (Tx < 0)
										Tx = 0;
									if (Tx > 9000)
										Tx = 9000;
									Ty = ((0xff) & _TempData[2])
											+ ((_TempData[3] << 8) & 0xFF00);
									Ty -= 0x3e8;
									if (Ty < 0)
										Ty = 0;
									tmp = (Tx & 0xFFFF)
											+ ((Ty << 16) & 0xFFFF0000);
									_paper.add(tmp);
								}
							}
						}

						// Counts header and data bytes, not checksums, against the size from the
						// NoteStatus reply; reaching it ends GetNote's loop.
						_TotalReveiveBytes += _NumberOfExpactedBytes - 1;
						if (_TotalReveiveBytes >= _NoteSize[_NoteNumber])
							_DataRec = CommandMode;
						_SendAck = true;
						_DebugStae= 0x1000 | _TotalReveiveBytes;
						break;
					case ModeChange:
						_DataRec = CommandMode;
						break;
					case DeleteNotes:
						// Success requires the reply to echo the delete command byte.
						if (_ReceiveBuffer[1] == (byte) DeleteNotes)
							_DataRec = CommandMode;
						else
							_DataRec = SendAgain;
						break;
					default:
						break;
					}
				} else {
					_DebugStae = 0x800 | (_CRC & 0xFF);
					_SendNack = true;
				}
			}
			_ByteNo++;
			_DebugData = _ByteNo;
		}

	}

	/**
	 * Reception is armed before anything is written, so early reply bytes are kept. With sendFF,
	 * 0xFF goes out at once and the command after Delay ms. Otherwise the command goes after 1 ms.
	 * A command still waiting to be written goes out first.
	 */
	private void SendMessage(byte[] Command, int len, int Delay, boolean sendFF) {
		while (_MassegeInProcess) {
		}
		// Reception is armed and _ByteNo reset for the reply to this command.
		GetDataPhase = true;
		_ByteNo = 0;
		_MassegeInProcess = true;
		_Command = Command;
		_CmdLen = len;
		if (sendFF) {
			try {
				_dout.writeByte(0xFF);
				_dout.flush();
			} catch (IOException e) {
				_DebugError = "_dout error" + e.toString();
			}
		} else
			Delay = 1;
		_timer1 = new Timer();
		_timer1.schedule(new SendData(), Delay);

	}

	class SendData extends TimerTask {
		public void run() {
			int i;
			if (_MassegeInProcess) {
				if (_dout != null) {
					try {
						for (i = 0; i < _CmdLen; i++) {
							_dout.writeByte(_Command[i]);
							_DebugBuf[_DebugPtr] = _Command[i];
							if (_DebugPtr < 49)
								_DebugPtr++;
						}
						_dout.flush();

					} catch (IOException e) {
						_DebugError = "_dout error " + e.toString();
					}
				}
				_timer1.cancel();
			} else
				_timer1.cancel();
			_MassegeInProcess = false;
		}
	}

	class TimeOut extends TimerTask {
		int i;

		public void run() {
			// Ends any waiting loop with SendAgain and clears _MassegeInProcess, so a write not
			// yet done is skipped.
			_DataRec = SendAgain;
			_timer.cancel();
			_MassegeInProcess = false;
		}
	}

}

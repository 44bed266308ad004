/*
 * Encodes raw PCM files into one AMR file, one chunk per call, appending each chunk's encoded
 * bytes to the target. From API 21 on, one newAmrInputStream is reused across calls: the first
 * chunk calls init and writes the AMR header, later chunks call reinit, and the end chunk closes
 * it. Each call sets the PCM file as the stream's input and copies encoded bytes out until read
 * returns a negative count. Below API 21 the first chunk gets the header and each whole PCM file
 * goes to AmrEncoder.pcm2Amr.
 */
package android.media.resample;

import android.media.AmrEncoder;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class PCM8kToAmrConverter {
    /**
     * Created only on API 21 and later and stays null otherwise, which is why init and close check
     * it before use.
     */
    private newAmrInputStream mAmrInputStream;

	public PCM8kToAmrConverter(){
        if (android.os.Build.VERSION.SDK_INT >= 21) {
		    mAmrInputStream = new newAmrInputStream();
        }
	}

    private void init() {
        if (mAmrInputStream != null) {
            mAmrInputStream.init();
        }
    }

    private void close() {
        try {
            if (mAmrInputStream != null) {
                mAmrInputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
	
	public void transferPcmChunkToAmr(String spcm, String tamr,
			boolean isEndChunk,boolean isFirstChunk) {
	    if (android.os.Build.VERSION.SDK_INT >= 21) {
            // Calls must start with a first chunk, since reinit on a later chunk relies on the
            // state that init set up.
            if (isFirstChunk) {
                // 正式开始转码的时候要初始化
                init();
                generateAmrHead(tamr);
            } else {
                mAmrInputStream.reinit();
            }
            FileInputStream is = null;
            try {
                is = new FileInputStream(spcm);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
                // Even when the PCM file is missing, the end chunk still closes the stream so its
                // state is not left open.
                if (isEndChunk) {
                    close();
                }
                return;
            }
            // The PCM file opened, so is is never null here.
            mAmrInputStream.setInputStream(is);

            byte[] buffer = new byte[512];
            File amrFile = new File(tamr);

            OutputStream outputStream = null;
            try {
                // Append mode keeps the header and the output of earlier chunks; without it every
                // chunk would overwrite the file.
                outputStream  = new FileOutputStream(amrFile, true);

                while (true) {
                    // A negative count ends this chunk, a positive count is encoded bytes to copy,
                    // and zero means nothing is ready yet.
                    int n = mAmrInputStream.read(buffer, isEndChunk);
                    if (n < 0) {
                        break;
                    }

                    if (n > 0) {
                        outputStream.write(buffer, 0, n);
                    } else {
                        // Zero bytes: wait 5 ms and poll read again instead of spinning.
                        try {
                            Thread.sleep(5);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }

            } catch (IOException e) {
                e.printStackTrace();
            }  finally {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (is != null) {
                    try {
                        is.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Only the end chunk closes the stream; otherwise its state carries over to the next
            // call.
            if (isEndChunk) {
                // 转完close
                close();
            }
        } else {
            if (isFirstChunk) {
                generateAmrHead(tamr);
            }
            try {
                FileInputStream in = new FileInputStream(spcm);
                AmrEncoder.pcm2Amr(in, tamr);
            } catch (FileNotFoundException e1) {
                e1.printStackTrace();
            }
        }
	}

	/**
	 * Creates or truncates the file and writes the six bytes "#!AMR\n", the single-channel AMR
	 * magic; because it truncates, only the first chunk may call it.
	 */
	private void generateAmrHead(String tamr) {
		File amrFile = new File(tamr);
		OutputStream amrOutputStream = null;
		try {
		    amrFile.createNewFile();
			amrOutputStream = new FileOutputStream(amrFile);
			amrOutputStream.write('#');
			amrOutputStream.write('!');
			amrOutputStream.write('A');
			amrOutputStream.write('M');
			amrOutputStream.write('R');
			amrOutputStream.write('\n');
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (amrOutputStream != null) {
				try {
					amrOutputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
